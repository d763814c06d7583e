// The JSON answers of the servlets, as objects.
String.prototype.parseJSON = function() {
    return JSON.parse(this);
};
