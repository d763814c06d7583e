<%@ include file="/WEB-INF/jspf/page.jspf" %><html>
<head><title>RAID Management</title></head>
<frameset cols="260,*">
  <frame name="treefrm" src="tree.jsp">
  <frame name="contentfrm" src="about:blank">
</frameset>
</html>
