/*
 * Holds one immutable entry for the editor console, either built from a WebView console message or
 * from plain text with neutral defaults. Both short constructors delegate to the full constructor,
 * so every field is assigned in one place. The type enum records which kind of entry it is,
 * separately from the WebView message level.
 */
package com.gartera.trebedit.editor.tools.editor_console.model;

import android.webkit.ConsoleMessage;

public class EditorConsoleMessage {

    private final ConsoleMessageType consoleMessageType;

    private final String message;
    private final String sourceId;
    private final int lineNumber;
    private final ConsoleMessage.MessageLevel messageLevel;

    /**
     * Text for the line-number button; it is assigned only in the constructor.
     */
    private String lineNumberBtnTxt;


    /**
     * The entry kind, kept separate from the message level; the two USER_ values mark entries that
     * do not come from a WebView console message.
     */
    public enum ConsoleMessageType {
        ERROR, WARNING, INFO, USER_SENT_MESSAGE, USER_RECEIVED_MESSAGE
    }

    /**
     * Copies the message, source, line and level out of the WebView message, so the entry no
     * longer depends on that object.
     */
    public EditorConsoleMessage(ConsoleMessage consoleMessage, ConsoleMessageType consoleMessageType, String lineNumberBtnTxt) {
        this(consoleMessage.message(), consoleMessage.sourceId(), consoleMessage.lineNumber(), consoleMessage.messageLevel(), consoleMessageType, lineNumberBtnTxt);
    }

    public EditorConsoleMessage(String message, ConsoleMessageType consoleMessageType) {
        this(message, "", 0, ConsoleMessage.MessageLevel.LOG, consoleMessageType, "");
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
