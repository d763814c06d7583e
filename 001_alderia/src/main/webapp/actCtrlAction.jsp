<%@ include file="/WEB-INF/jspf/page.jspf" %><%@ page import="com.alderia.raid.Controller" %><%
    // The controller's lock: locked for lockMin minutes by the user, or unlocked.
    String object = request.getParameter("object");
    PMParameter req = new PMParameter(request);
    Controller ctrl = (Controller) PMRaid.getRaidObject(productBean.getHostSet(), object);
    if ("ctrlLock".equals(request.getParameter("act")))
        ctrl.setLock(req.getInt("lockMin", 1), userBean.getUserID());
    else
        ctrl.setLock(0, userBean.getUserID());
    out.print(ctrl.drawRAIDXpertHTML(userBean, object, req.getInt("tab", 0), rights, "0,Setting(s) Completed Successfully", req));
%>
