// Page functions of the object pages.

// Submits the form it is given; called with null from a form's onsubmit, which submits by itself.
function showOnProcessAnimation(form) {
    document.body.style.cursor = "wait";
    if (form) form.submit();
}

// Folds or unfolds the section div#subContent<index> under its title span.
function ExpandOrCollapse(index, span) {
    var content = document.getElementById("subContent" + index);
    if (!content) return;
    var open = content.style.display == "none";
    content.style.display = open ? "block" : "none";
    if (span) span.className = open ? "subTitle" : "subTitle_Collapse";
}

// Called while the page header is drawn, before its sections exist: nothing to set up yet.
function window_onload() {
}

// Folds the sections whose status is false once the page is drawn.
function preLoadsubContentBoxObj(status) {
    for (var i = 0; i < status.length; i++)
        if (!status[i]) ExpandOrCollapse(i, null);
}

// Hides the placeholder shown when there is no result message.
function hideMsg(msgId, emptyId) {
    var empty = document.getElementById(emptyId);
    if (empty && document.getElementById(msgId)) empty.style.display = "none";
}

// A logical drive's name: 1 to 32 characters, no space at either end, letters, digits, '_' and
// spaces only. Says what is wrong and returns false otherwise.
function checkAlias(name, msgLength, msgSpace, msgChars) {
    if (name.length < 1 || name.length > 32) { alert(msgLength); return false; }
    if (name.charAt(0) == " " || name.charAt(name.length - 1) == " ") { alert(msgSpace); return false; }
    if (/[^A-Za-z0-9_ ]/.test(name)) { alert(msgChars + " ~ ! @ # $ % ^ & * ( ) + = { } [ ] | \\ : ; \" ' < > , . ? /"); return false; }
    return true;
}

// Asks before the button's form is posted.
function showConfirmMsg(button, text) {
    if (confirm(text)) showOnProcessAnimation(button.form);
}
