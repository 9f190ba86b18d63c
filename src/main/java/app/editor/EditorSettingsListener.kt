package app.editor

/**
 * The screen that hosts the syntax colour scheme picker (the editor settings): the picker reports
 * a chosen scheme to it.
 */
interface EditorSettingsListener
