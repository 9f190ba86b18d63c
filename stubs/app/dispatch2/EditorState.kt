// Stand-in for the rewarded-ad screen's UI state (that screen is out of the build): only the members that app.dispatch2.SuggestionResult2 calls.
package app.dispatch2

data class EditorState(val isLoadingAd: Boolean)
