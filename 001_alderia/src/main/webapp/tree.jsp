<%@ include file="/WEB-INF/jspf/page.jspf" %><html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=utf-8">
<style>a.selected { font-weight: bold; }</style>
<script type="text/javascript">
// The navigation tree, built from servlet/AjaxDataProvider?type=tree; each entry opens its object's
// page in the content frame. The host that discovery creates is "0".
function node(object, text, children) {
    var li = link("objMod.jsp?object=" + object + "&tab=0", text);
    li.firstChild.id = object;
    if (children && children.length) {
        var ul = document.createElement("ul");
        for (var i = 0; i < children.length; i++) ul.appendChild(children[i]);
        li.appendChild(ul);
    }
    return li;
}
function link(href, text) {
    var li = document.createElement("li");
    var a = document.createElement("a");
    a.href = href;
    a.target = "contentfrm";
    a.appendChild(document.createTextNode(text));
    li.appendChild(a);
    return li;
}
function drives(kind, path, all) {
    var nodes = [];
    for (var i = 0; all && i < all.length; i++)
        nodes.push(node(kind + "_" + path + "_" + all[i].id, all[i].name));
    return nodes;
}
function buildTree(subs) {
    var root = document.getElementById("tree");
    root.innerHTML = "";
    for (var s = 0; s < subs.length; s++) {
        var ctrls = [];
        for (var c = 0; c < subs[s].allctrl.length; c++) {
            var ctrl = subs[s].allctrl[c];
            var path = "0_" + subs[s].id + "_" + ctrl.id;
            ctrls.push(node("ctrl_" + path, "Controller " + ctrl.id, [
                node("pdSet_" + path, "Physical Drives", drives("pd", path, ctrl.allPd)),
                link("servlet/DownloadAllPdsBSL?object=pdSet_" + path, "Bad sector logs (download)"),
                node("odSet_" + path, "Other Drives", drives("od", path, ctrl.allOd)),
                node("daSet_" + path, "Logical Drives", drives("ld", path, ctrl.allLd)),
                node("sdSet_" + path, "Spare Drives"),
                node("ecSet_" + path, "Enclosures"),
                node("ba_" + path, "Battery")]));
        }
        root.appendChild(node("sub_0_" + subs[s].id, subs[s].name, ctrls));
    }
    root.appendChild(link("events.jsp", "Event Log"));
    if (subs.length > 0 && top.contentfrm && top.contentfrm.location.href == "about:blank")
        top.contentfrm.location.href = "objMod.jsp?object=sub_0_" + subs[0].id + "&tab=0";
}
function loadTree() {
    var xhr = new XMLHttpRequest();
    xhr.open("GET", "servlet/AjaxDataProvider?type=tree", true);
    xhr.onreadystatechange = function() {
        if (xhr.readyState != 4) return;
        if (xhr.status == 403) { top.location.href = "index.jsp"; return; }
        var subs = xhr.status == 200 ? JSON.parse(xhr.responseText) : [];
        // discovery runs a few seconds after the start: until then the tree is empty
        if (subs.length == 0) { setTimeout(loadTree, 2000); return; }
        buildTree(subs);
    };
    xhr.send(null);
}
// Marks the entry of the object that the content frame shows.
function G_SelectNode(object) {
    var links = document.getElementsByTagName("a");
    for (var i = 0; i < links.length; i++) links[i].className = links[i].id == object ? "selected" : "";
}
</script>
</head>
<body onload="loadTree()">
<ul id="tree"></ul>
</body>
</html>
