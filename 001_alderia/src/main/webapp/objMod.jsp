<%@ include file="/WEB-INF/jspf/page.jspf" %><%
    // An object's page on one of its tabs; the create wizard posts its steps back here.
    String object = request.getParameter("object");
    PMParameter req = new PMParameter(request);
    PMRaid raid = object == null ? null : PMRaid.getRaidObject(productBean.getHostSet(), object);
    if (raid == null) {
        out.print("<html><body>No such object.</body></html>");
    } else {
        out.print(raid.drawRAIDXpertHTML(userBean, object, req.getInt("tab", 0), rights, null, req));
    }
%>
