// Injected into every page of the floating browser: copies go to the app's clipboard through
// AndroidBridge.copyText, and window.miuPaste() inserts AndroidBridge.pasteText() at the caret of
// the focused field.
(function () {
  var bridge = window.AndroidBridge;
  if (!bridge || window.__miuCopyPaste) return "skip";
  window.__miuCopyPaste = true;
  document.addEventListener("copy", function () {
    var text = String(window.getSelection ? window.getSelection() : "");
    if (text) bridge.copyText(text);
  });
  window.miuPaste = function () {
    var el = document.activeElement, text = bridge.pasteText();
    if (!el || !text) return false;
    if ("value" in el && typeof el.selectionStart === "number") {
      var s = el.selectionStart, e = el.selectionEnd;
      el.value = el.value.slice(0, s) + text + el.value.slice(e);
      el.selectionStart = el.selectionEnd = s + text.length;
      el.dispatchEvent(new Event("input", { bubbles: true }));
      return true;
    }
    if (el.isContentEditable) { document.execCommand("insertText", false, text); return true; }
    return false;
  };
  return "ok";
})();
