/*
 * Immutable record of one console line, built either from a WebView ConsoleMessage or from plain
 * text; the plain-text and ConsoleMessage constructors both funnel into the six-argument
 * constructor, which stores every value as given.
 */
package com.gartera.trebedit.ide.tools.editor_console.model;

import android.webkit.ConsoleMessage;

public class EditorConsoleMessage {

    public enum ConsoleMessageType {
        ERROR, WARNING, INFO, USER_SENT_MESSAGE, USER_RECEIVED_MESSAGE
    }

    private final String message, sourceId;
    private final int lineNumber;
    private final ConsoleMessage.MessageLevel messageLevel;
    private final ConsoleMessageType consoleMessageType;
    private String lineNumberBtnTxt;

    public EditorConsoleMessage(String msg, ConsoleMessageType consoleMessageType) {
        this(msg, "", 0, ConsoleMessage.MessageLevel.LOG, consoleMessageType, "");
    }

    /**
     * Copies text, source id, line number and level from the WebView message, while the type and
     * button text come from the caller.
     */
    public EditorConsoleMessage(ConsoleMessage consoleMessage, ConsoleMessageType consoleMessageType, String lineNumberBtnTxt) {
        this(consoleMessage.message(), consoleMessage.sourceId(), consoleMessage.lineNumber(), consoleMessage.messageLevel(), consoleMessageType, lineNumberBtnTxt);
    }

    public EditorConsoleMessage(String message, String sourceId, int lineNumber, ConsoleMessage.MessageLevel messageLevel, ConsoleMessageType consoleMessageType, String lineNumberBtnTxt) {
        this.message = message;
        this.sourceId = sourceId;
        this.lineNumber = lineNumber;
        this.messageLevel = messageLevel;
        this.consoleMessageType = consoleMessageType;
        this.lineNumberBtnTxt = lineNumberBtnTxt;
    }

    public ConsoleMessageType getConsoleMessageType() {
        return consoleMessageType;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public String getLineNumberBtnTxt() {
        return lineNumberBtnTxt;
    }

    public String getMessage() {
        return message;
    }

    public ConsoleMessage.MessageLevel getMessageLevel() {
        return messageLevel;
    }

    public String getSourceId() {
        return sourceId;
    }
}
