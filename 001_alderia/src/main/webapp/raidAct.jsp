<%@ include file="/WEB-INF/jspf/page.jspf" %><%
    // The generic forms of the object pages: settings and list actions.
    String object = request.getParameter("object");
    PMRaid raid = object == null ? null : PMRaid.getRaidObject(productBean.getHostSet(), object);
    if (raid == null) {
        out.print("<html><body>No such object.</body></html>");
    } else {
        out.print(raid.processAction(userBean, new PMParameter(request), rights));
    }
%>
