<%@ include file="/WEB-INF/jspf/page.jspf" %><html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=utf-8">
<title>Event Log</title>
<script type="text/javascript">
// The event log, 20 events a page, from servlet/AjaxEventDataProvider: filtered by level and
// date, sorted, cleared, downloaded; the banner shows what came since it last looked.
var page = 0, totalPage = 1;

function post(params, handler) {
    var xhr = new XMLHttpRequest();
    xhr.open("POST", "servlet/AjaxEventDataProvider", true);
    xhr.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
    xhr.onreadystatechange = function() {
        if (xhr.readyState != 4) return;
        if (xhr.status == 403) { top.location.href = "index.jsp"; return; }
        if (xhr.status == 200) handler(JSON.parse(xhr.responseText));
    };
    xhr.send(params);
}

function query(clear) {
    var f = document.forms["filter"];
    return "queryType=0&page=" + page + "&eventLevel=" + f.eventLevel.value
        + "&startTime=" + encodeURIComponent(f.startTime.value) + "&endTime=" + encodeURIComponent(f.endTime.value)
        + "&entSort=" + f.entSort.value + "&entSortOrder=" + f.entSortOrder.value + (clear ? "&clear=yes" : "");
}

function cell(row, text, color) {
    var td = row.insertCell(-1);
    td.appendChild(document.createTextNode(text));
    if (color) td.style.color = color;
}

function show(log) {
    totalPage = log.totalPage;
    page = log.reqPage;
    var table = document.getElementById("events");
    while (table.rows.length > 1) table.deleteRow(1);
    for (var i = 0; i < log.allEvents.length; i++) {
        var e = log.allEvents[i], row = table.insertRow(-1);
        cell(row, e.no);
        cell(row, e.source);
        cell(row, e.severity, e.color);
        cell(row, e.time);
        cell(row, e.description);
    }
    document.getElementById("pageText").innerHTML = (page + 1) + " / " + totalPage + " (" + log.totalNumber + ")";
    var download = "servlet/DownloadEventLog?entSort=" + log.sortBy + "&entSortOrder=" + log.sortOrder
        + "&eventLevel=" + log.eventLevel + "&startTime=" + encodeURIComponent(log.startTime)
        + "&endTime=" + encodeURIComponent(log.endTime);
    document.getElementById("download").href = download;
}

function load() { post(query(false), show); }
function go(step) { if (page + step >= 0 && page + step < totalPage) { page += step; load(); } }
function showFiltered() { page = 0; load(); }
function clearLog() { if (confirm("Delete the events shown by this filter?")) { page = 0; post(query(true), show); } }

function banner() {
    post("queryType=1", function(news) {
        var div = document.getElementById("banner");
        if (news.status == 2 && news.all.length > 0) {
            var last = news.all[news.all.length - 1];
            div.innerHTML = "";
            div.appendChild(document.createTextNode("Latest event: " + last.time + " " + last.description));
        }
    });
}
</script>
</head>
<body onload="load(); banner(); setInterval(banner, 30000);">
<h3>Event Log</h3>
<div id="banner"></div>
<form name="filter" onsubmit="showFiltered(); return false;">
Level <select name="eventLevel">
 <option value="-1">All</option><option value="-2">Warning and Error</option>
 <option value="0">Information</option><option value="1">Warning</option><option value="2">Error</option>
</select>
From <input type="text" name="startTime" size="10" title="MM/dd/yyyy">
To <input type="text" name="endTime" size="10" title="MM/dd/yyyy">
Sort by <select name="entSort">
 <option value="time">Time</option><option value="eventType">Severity</option><option value="srcDevID">Source</option>
</select>
<select name="entSortOrder"><option value="desc">Descending</option><option value="asc">Ascending</option></select>
<input type="submit" value="Show">
</form>
<table id="events" border="1" cellspacing="0" cellpadding="3">
<tr><th>#</th><th>Source</th><th>Severity</th><th>Time</th><th>Description</th></tr>
</table>
<input type="button" value="&lt;" onclick="go(-1)"> <span id="pageText"></span> <input type="button" value="&gt;" onclick="go(1)">
<input type="button" value="Clear" onclick="clearLog()">
<a id="download" href="servlet/DownloadEventLog">Download</a>
</body>
</html>
