<%@ include file="/WEB-INF/jspf/page.jspf" %><%@ include file="/WEB-INF/jspf/action.jspf" %><%
    // The create wizard's Finish: the new logical drive from the wizard's fields, then the
    // logical drive set's page with the result.
    String object = request.getParameter("object");
    PMParameter req = new PMParameter(request);
    JSONObject parameter = new JSONObject();
    parameter.put("arrayName", req.getString("arrayName", ""));
    parameter.put("raidLevel", req.getInt("raidLevel", 0));
    parameter.put("arraySize", req.getDouble("arraySize", 0));
    parameter.put("physicalDrive", req.getString("physicalDrive", ""));
    parameter.put("stripeBlockSize", req.getInt("stripeBlockSize", 64));
    parameter.put("parityCount", req.getInt("parityCount", 2));
    parameter.put("subArrayCount", req.getInt("subArrayCount", 2));
    parameter.put("writeCache", req.getString("writeCache", "1"));
    parameter.put("gigabyteBoundary", req.getString("gigabyteBoundary", "0"));
    parameter.put("initMethod", req.getString("initMethod", "1"));
    int rtn = ajaxAction(request, response, object, "logicalDriveCreateByExtent", parameter);
    PMRaid raid = PMRaid.getRaidObject(productBean.getHostSet(), object);
    out.print(raid.drawRAIDXpertHTML(userBean, object, 0, rights, resultMessage("logicalDriveCreate", rtn), req));
    out.print("<script type='text/javascript'>top.treefrm.window.location.reload();</script>");
%>
