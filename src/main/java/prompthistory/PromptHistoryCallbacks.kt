package prompthistory

/**
 * What the prompt-history panel tells its host: a prompt the user chose to use, the row tapped,
 * the history tab shown.
 */
interface PromptHistoryCallbacks {
    fun onPromptClick(prompt: String?)

    fun onItemClick(position: Int) {}

    fun onTabChanged(state: Int) {}
}
