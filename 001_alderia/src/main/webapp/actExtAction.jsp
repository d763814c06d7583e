<%@ include file="/WEB-INF/jspf/page.jspf" %><%@ include file="/WEB-INF/jspf/action.jspf" %><%
    // The extent deletion form: each ticked extent ("pd" boxes) is merged back.
    String object = request.getParameter("object");
    PMParameter req = new PMParameter(request);
    String extents = req.getStrings("pd", ';');
    int rtn = -1;
    if (extents != null)
        rtn = ajaxAction(request, response, object, "extentDelete", new JSONObject().put("physicalDrive", extents));
    PMRaid raid = PMRaid.getRaidObject(productBean.getHostSet(), object);
    out.print(raid.drawRAIDXpertHTML(userBean, object, req.getInt("tab", 0), rights, resultMessage("extentDelete", rtn), req));
    out.print("<script type='text/javascript'>top.treefrm.window.location.reload();</script>");
%>
