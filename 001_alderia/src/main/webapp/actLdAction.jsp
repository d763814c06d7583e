<%@ include file="/WEB-INF/jspf/page.jspf" %><%@ include file="/WEB-INF/jspf/action.jspf" %><%@ include file="/WEB-INF/jspf/schedule.jspf" %><%
    // The task forms of logical and physical drives: starts, pauses, resumes and aborts of their
    // tasks, backup, activation, deletion of a backup drive and schedules; then the page on the
    // same tab with the result.
    String object = request.getParameter("object");
    String act = request.getParameter("act");
    PMParameter req = new PMParameter(request);
    int rtn;
    if (act.endsWith("Sche")) {
        rtn = saveSchedule(object, act, req);
    } else {
        JSONObject parameter = new JSONObject();
        parameter.put("syncType", req.getString("syncKind", "0"));
        parameter.put("physicalDrive", req.getString("physicalDrive", ""));
        parameter.put("raidLevel", req.getString("raidLevel", ""));
        parameter.put("parityCount", req.getString("parityCount", "2"));
        parameter.put("subArrayCount", req.getString("subArrayCount", "2"));
        rtn = ajaxAction(request, response, object, act, parameter);
    }
    PMRaid raid = PMRaid.getRaidObject(productBean.getHostSet(), object);
    out.print(raid.drawRAIDXpertHTML(userBean, object, req.getInt("tab", 0), rights, resultMessage(act, rtn), req));
    out.print("<script type='text/javascript'>top.treefrm.window.location.reload();</script>");
%>
