// Requests of the pages to the application's servlets.

function createXMLHttpRequestObject() {
    return new XMLHttpRequest();
}

// Asks url for the progress of type on the object reqObj; callback handles the answer.
function bgaStatusRetriever(xhr, url, type, reqObj, callback) {
    xhr.open("POST", url, true);
    xhr.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
    xhr.onreadystatechange = callback;
    xhr.send("type=" + encodeURIComponent(type) + "&reqObj=" + encodeURIComponent(reqObj));
}

function bindEvent(element, name, handler) {
    element.addEventListener(name, handler, false);
}
