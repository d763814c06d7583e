// The drive picker of the create wizard and the spare page: a clickable cell per extent.
// Free extents (drawn white) can be selected; the page is told through ext_onSelectOrNot().

var blockBgColor = "#C0E9D5";

function setBlockBgColor(color) {
    blockBgColor = color;
}

function ExtGraphic(id, arrayID, capacity, size, color, text, title, operable) {
    this.id = id;
    this.arrayID = arrayID;
    this.capacity = capacity;
    this.color = color;
    this.text = text;
    this.title = title;
    this.operable = operable;
    this.selected = false;
}

function PDGraphic(id, capacity, portNo) {
    this.id = id;
    this.capacity = capacity;
    this.portNo = portNo;
    this.exts = [];
}

PDGraphic.prototype.addEXT = function(ext) {
    ext.pd = this;
    this.exts.push(ext);
};

function PDSetGraphic() {
    this.pds = [];
    this.texts = [];
    PDSetGraphic.current = this;
}

PDSetGraphic.prototype.setLocalizedString = function(available, assigned, spare, invalid, assignedTo, selected, unused, driveOnPort) {
    this.texts = { selected: selected, driveOnPort: driveOnPort };
};

PDSetGraphic.prototype.addPD = function(pd) {
    this.pds.push(pd);
};

PDSetGraphic.prototype.allExts = function() {
    var all = [];
    for (var i = 0; i < this.pds.length; i++)
        for (var j = 0; j < this.pds[i].exts.length; j++) all.push(this.pds[i].exts[j]);
    return all;
};

PDSetGraphic.prototype.selectedExts = function() {
    var all = this.allExts(), selected = [];
    for (var i = 0; i < all.length; i++) if (all[i].selected) selected.push(all[i]);
    return selected;
};

// Writes the picker where the page calls it.
PDSetGraphic.prototype.drawInBeSelected = function() {
    var html = "<table class='pdSetGraphic' border='1' cellspacing='0' cellpadding='4'>";
    for (var i = 0; i < this.pds.length; i++) {
        var pd = this.pds[i];
        html += "<tr id='row_" + pd.id + "'><td nowrap>" + this.texts.driveOnPort + " " + pd.portNo + "</td>";
        for (var j = 0; j < pd.exts.length; j++) {
            var ext = pd.exts[j];
            html += "<td id='" + ext.id + "' title='" + ext.title.replace(/<br>/g, " ") + "' style='cursor:pointer;background-color:"
                + ext.color + "' onclick='PDSetGraphic.current.toggle(\"" + ext.id + "\")'>" + ext.text + "</td>";
        }
        html += "</tr>";
    }
    document.write(html + "</table>");
};

PDSetGraphic.prototype.find = function(id) {
    var all = this.allExts();
    for (var i = 0; i < all.length; i++) if (all[i].id == id) return all[i];
    return null;
};

PDSetGraphic.prototype.mark = function(ext, selected) {
    ext.selected = selected;
    var cell = document.getElementById(ext.id);
    if (cell) cell.style.backgroundColor = selected ? blockBgColor : ext.color;
};

// A click on a cell selects or releases a free extent.
PDSetGraphic.prototype.toggle = function(id) {
    var ext = this.find(id);
    if (!ext || !ext.operable || ext.color != "white") return;
    this.mark(ext, !ext.selected);
    if (typeof ext_onSelectOrNot == "function") ext_onSelectOrNot();
};

// The selected extents as "ext_<pd>_<ext>;...".
PDSetGraphic.prototype.getExtList = function() {
    var selected = this.selectedExts(), ids = [];
    for (var i = 0; i < selected.length; i++) ids.push(selected[i].id);
    return ids.join(";");
};

PDSetGraphic.prototype.getSelectedCount = function() {
    return this.selectedExts().length;
};

PDSetGraphic.prototype.getSelectedCountPd = function() {
    var selected = this.selectedExts(), pds = [];
    for (var i = 0; i < selected.length; i++) if (pds.indexOf(selected[i].pd) < 0) pds.push(selected[i].pd);
    return pds.length;
};

PDSetGraphic.prototype.getMinSizeInSelected = function() {
    var selected = this.selectedExts(), min = 0;
    for (var i = 0; i < selected.length; i++) if (i == 0 || selected[i].capacity < min) min = selected[i].capacity;
    return min;
};

// With nothing selected there is no size to choose.
PDSetGraphic.prototype.onlyUseMaxSize = function() {
    return this.getSelectedCount() == 0;
};

// Selects the free extents shown (on the disks of one logical drive); true when each is the last
// extent of its disk, so that a size can still be chosen.
PDSetGraphic.prototype.selectAllPDs = function() {
    var isLast = true;
    for (var i = 0; i < this.pds.length; i++) {
        var exts = this.pds[i].exts;
        for (var j = 0; j < exts.length; j++) {
            if (exts[j].color != "white") continue;
            this.mark(exts[j], true);
            if (j != exts.length - 1) isLast = false;
        }
    }
    return isLast;
};

// Selects the extents of a "ext_<pd>_<ext>;..." list again.
PDSetGraphic.prototype.selectExts = function(list) {
    var ids = list.split(";");
    for (var i = 0; i < ids.length; i++) {
        var ext = this.find(ids[i]);
        if (ext) this.mark(ext, true);
    }
    if (typeof ext_onSelectOrNot == "function") ext_onSelectOrNot();
};

PDSetGraphic.prototype.reset = function() {
    var all = this.allExts();
    for (var i = 0; i < all.length; i++) this.mark(all[i], false);
};

PDSetGraphic.prototype.showRow = function(pd, shown) {
    var row = document.getElementById("row_" + pd.id);
    if (row) row.style.display = shown ? "" : "none";
};

PDSetGraphic.prototype.showAllPds = function() {
    for (var i = 0; i < this.pds.length; i++) this.showRow(this.pds[i], true);
};

PDSetGraphic.prototype.hideAllPds = function() {
    for (var i = 0; i < this.pds.length; i++) this.showRow(this.pds[i], false);
};

// Shows the disks with a free extent of at least minSize, those that can serve the logical drive.
PDSetGraphic.prototype.showArrayIdMinSize = function(ldKey, minSize) {
    for (var i = 0; i < this.pds.length; i++) {
        var fits = false;
        for (var j = 0; j < this.pds[i].exts.length; j++)
            if (this.pds[i].exts[j].color == "white" && this.pds[i].exts[j].capacity >= Number(minSize)) fits = true;
        this.showRow(this.pds[i], fits);
    }
};

// The extent tables of the logical drive's task pages: cells "<name>_<disk>_<extent>" whose axis
// is "ext_<pd>_<ext>"; a click selects a free one, and the hidden field <name> keeps the selected
// axes as "ext_<pd>_<ext>;...".

function extentCells(name) {
    var cells = [], all = document.getElementsByTagName("td");
    var pattern = new RegExp("^" + name + "_\\d+_\\d+$");
    for (var i = 0; i < all.length; i++) if (pattern.test(all[i].id)) cells.push(all[i]);
    return cells;
}

function markExtent(cell, selected) {
    cell.setAttribute("data-selected", selected ? "1" : "");
    cell.style.backgroundColor = selected ? blockBgColor : "";
}

function keepSelected(name) {
    var cells = extentCells(name), axes = [];
    for (var i = 0; i < cells.length; i++) if (cells[i].getAttribute("data-selected")) axes.push(cells[i].getAttribute("axis"));
    document.getElementById(name).value = axes.join(";");
}

function selChk(cellId) {
    var cell = document.getElementById(cellId);
    var name = cellId.replace(/_\d+_\d+$/, "");
    markExtent(cell, !cell.getAttribute("data-selected"));
    keepSelected(name);
}

function selectedCount(name) {
    var cells = extentCells(name), count = 0;
    for (var i = 0; i < cells.length; i++) if (cells[i].getAttribute("data-selected")) count++;
    return count;
}

// Selects the cell of a saved extent again.
function selByAxis(name, pdID, extID) {
    var cells = extentCells(name);
    for (var i = 0; i < cells.length; i++)
        if (cells[i].getAttribute("axis") == "ext_" + pdID + "_" + extID) markExtent(cells[i], true);
    keepSelected(name);
}

// Shows or hides the disk tables <name>_<disk> that the page drew hidden.
function changeGraphicViewDisplay(name, show) {
    var tables = document.getElementsByTagName("table");
    var pattern = new RegExp("^" + name + "_\\d+$");
    for (var i = 0; i < tables.length; i++) {
        var table = tables[i];
        if (!pattern.test(table.id)) continue;
        if (table.getAttribute("data-hidden") == null) table.setAttribute("data-hidden", table.style.display == "none" ? "1" : "");
        if (table.getAttribute("data-hidden")) table.style.display = show ? "" : "none";
    }
}
