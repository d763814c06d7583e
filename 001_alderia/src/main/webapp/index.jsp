<%@ page contentType="text/html; charset=utf-8" import="com.alderia.shasta.javabean.UserBean" %><%
    // The log-in page: a user that loads with its password goes into the session as userBean.
    String message = null;
    if ("POST".equals(request.getMethod())) {
        String userID = request.getParameter("userID");
        String password = request.getParameter("password");
        UserBean bean = new UserBean("enu");
        if (userID != null && password != null && bean.loadUser(userID, password)) {
            session.setAttribute("userBean", bean);
            response.sendRedirect("main.jsp");
            return;
        }
        session.removeAttribute("userBean");
        message = "Invalid user ID or password.";
    }
%><html>
<head><title>Log in</title><meta http-equiv="Content-Type" content="text/html; charset=utf-8"></head>
<body>
<h3>RAID Management</h3>
<% if (message != null) { %><div id="resultMsg" class="errorMsg"><%= message %></div><% } %>
<form name="login" method="post" action="index.jsp">
<table>
<tr><td>User ID</td><td><input type="text" name="userID"></td></tr>
<tr><td>Password</td><td><input type="password" name="password"></td></tr>
<tr><td></td><td><input type="submit" value="Log in"></td></tr>
</table>
</form>
</body>
</html>
