<%@ include file="/WEB-INF/jspf/page.jspf" %><%@ include file="/WEB-INF/jspf/action.jspf" %><%@ page import="com.alderia.shasta.dba.ScheduleData" %><%
    // The controller's schedule list: the ticked schedules (chkbx holds their IDs) are deleted.
    String object = request.getParameter("object");
    PMParameter req = new PMParameter(request);
    String[] ids = request.getParameterValues("chkbx");
    int rtn = ids == null ? -1 : 0;
    for (int i = 0; ids != null && i < ids.length; i++) {
        try {
            ScheduleData.remove(Integer.parseInt(ids[i]));
        } catch (Exception e) {
            rtn = -1;
        }
    }
    PMRaid raid = PMRaid.getRaidObject(productBean.getHostSet(), object);
    out.print(raid.drawRAIDXpertHTML(userBean, object, req.getInt("tab", 0), rights, resultMessage("delSchedule", rtn), req));
%>
