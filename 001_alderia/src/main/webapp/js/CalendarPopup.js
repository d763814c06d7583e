// The date picker of the one-time schedule: a month of days in a div, the chosen day written into
// the input as MM/dd/yyyy.

function CalendarPopup(divId, dayNames) {
    this.divId = divId;
    this.dayNames = dayNames;
    this.x = 0;
    this.y = 0;
    CalendarPopup.current = this;
}

CalendarPopup.prototype.setAssignedPosition = function(x, y) {
    this.x = x;
    this.y = y;
};

function pad2(n) {
    return (n < 10 ? "0" : "") + n;
}

// Shows the month of the input's date (or this month) next to the anchor; the format is MM/dd/yyyy.
CalendarPopup.prototype.select = function(input, anchorName, format) {
    this.input = input;
    var parts = input.value.split("/");
    var shown = parts.length == 3 ? new Date(parts[2], parts[0] - 1, 1) : new Date();
    this.show(shown.getFullYear(), shown.getMonth());
};

CalendarPopup.prototype.show = function(year, month) {
    var div = document.getElementById(this.divId);
    var html = "<table border='1' cellspacing='0' style='background:white'><tr>"
        + "<td><a href='#' onclick='CalendarPopup.current.show(" + (month == 0 ? year - 1 : year) + "," + (month + 11) % 12 + ");return false;'>&lt;</a></td>"
        + "<td colspan='5' align='center'>" + pad2(month + 1) + "/" + year + "</td>"
        + "<td><a href='#' onclick='CalendarPopup.current.show(" + (month == 11 ? year + 1 : year) + "," + (month + 1) % 12 + ");return false;'>&gt;</a></td></tr><tr>";
    for (var d = 0; d < 7; d++) html += "<td>" + this.dayNames[d] + "</td>";
    html += "</tr><tr>";
    var first = new Date(year, month, 1).getDay();
    var days = new Date(year, month + 1, 0).getDate();
    for (var i = 0; i < first; i++) html += "<td></td>";
    for (var day = 1; day <= days; day++) {
        var value = pad2(month + 1) + "/" + pad2(day) + "/" + year;
        html += "<td><a href='#' id='day_" + value.replace(/\//g, "_") + "' onclick='CalendarPopup.current.pick(\"" + value + "\");return false;'>" + day + "</a></td>";
        if ((first + day) % 7 == 0) html += "</tr><tr>";
    }
    div.innerHTML = html + "</tr></table>";
    div.style.position = "absolute";
    div.style.left = this.x + "px";
    div.style.top = this.y + "px";
    div.style.display = "block";
};

CalendarPopup.prototype.pick = function(value) {
    this.input.value = value;
    document.getElementById(this.divId).style.display = "none";
};

// Where the mouse event happened, in the page.
function getPosOfEventHappen(evt) {
    return { x: evt.pageX, y: evt.pageY };
}

// Opens the calendar of the page for a field named "form.field".
function show_calendar(field) {
    var names = field.split(".");
    var input = document.forms[names[0]][names[1]];
    CalendarPopup.current.setAssignedPosition(input.offsetLeft, input.offsetTop + input.offsetHeight);
    CalendarPopup.current.select(input, "anchor", "MM/dd/yyyy");
}
