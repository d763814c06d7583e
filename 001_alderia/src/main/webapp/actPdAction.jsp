<%-- The physical drive's task forms: media patrol start, pause, resume and abort, deletion of a
     backup drive, and schedules. They run as the logical drive's task forms do. --%><jsp:forward page="actLdAction.jsp"/>
