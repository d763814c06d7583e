<%@ include file="/WEB-INF/jspf/page.jspf" %><%@ include file="/WEB-INF/jspf/action.jspf" %><%
    // The spare page's form: the picked extents become spares, global (logicalDrive 255) or
    // dedicated to a logical drive.
    String object = request.getParameter("object");
    PMParameter req = new PMParameter(request);
    JSONObject parameter = new JSONObject();
    parameter.put("physicalDrive", req.getString("physicalDrive", ""));
    parameter.put("logicalDrive", req.getString("logicalDrive", "255"));
    int rtn = ajaxAction(request, response, object, "extentSpare", parameter);
    PMRaid raid = PMRaid.getRaidObject(productBean.getHostSet(), object);
    out.print(raid.drawRAIDXpertHTML(userBean, object, req.getInt("tab", 0), rights, resultMessage("extentSpare", rtn), req));
    out.print("<script type='text/javascript'>top.treefrm.window.location.reload();</script>");
%>
