// Tool tips of the extent blocks, in the page's #overDiv.
function showTip(text) {
    var div = document.getElementById("overDiv");
    if (!div) return;
    div.innerHTML = text;
    div.style.position = "fixed";
    div.style.right = "10px";
    div.style.top = "10px";
    div.style.background = "#ffffe0";
    div.style.border = "1px solid #999";
    div.style.display = "block";
}

function hideTip() {
    var div = document.getElementById("overDiv");
    if (div) div.style.display = "none";
}
