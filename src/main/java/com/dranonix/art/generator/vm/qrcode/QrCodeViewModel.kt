/*
 * Keeps the QR-code art screen's state as one immutable UIState in a StateFlow, changed only by
 * intents. sendIntent pushes each intent into a rendezvous channel, and a collector started in
 * init passes it to handleIntent, which launches a coroutine and routes it to a reducer that
 * copies the current state and emits the copy. The template list is built from ConfigManager2's
 * QR-code presets on the IO dispatcher. buildTaskData reads the current state to put together the
 * prompt, the QR content, the similarity weight and the preset into a QrCodeEditMessageType, then
 * builds a task with TaskBuilder.
 */
package com.dranonix.art.generator.vm.qrcode

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.billing2.BillingCatalog
import app.task2.TaskBuilder
import com.dranonix.art.generator.App
import com.dranonix.art.generator.bean.ArtTemplate
import com.dranonix.art.generator.bean.aidream.QrCodeEditMessageType
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.bean.qrcode.QrCodePreset
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.repository.taskData.Prompt
import com.dranonix.art.generator.repository.taskData.QrCodeData
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.vm.AppConfigManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QrCodeViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(UIState())
    val uiState: StateFlow<UIState> = _uiState

    /**
     * With RENDEZVOUS, send suspends until the collector takes the intent, so sendIntent launches
     * a coroutine and callers never suspend.
     */
    private val intentChannel = Channel<QrCodeIntent>(Channel.RENDEZVOUS)
    private val effectFlow = intentChannel.receiveAsFlow()

    init {
        viewModelScope.launch {
            // This collector lives as long as viewModelScope. handleIntent only launches and
            // returns, so a slow reducer such as loadData does not hold up the next intent.
            effectFlow.collect { intent ->
                handleIntent(intent)
            }
        }
    }

    fun sendIntent(intent: QrCodeIntent) {
        viewModelScope.launch {
            intentChannel.send(intent)
        }
    }

    private fun handleIntent(intent: QrCodeIntent) {
        viewModelScope.launch {
            when (intent) {
                is QrCodeIntent.BackIntent -> {
                    resetMediaState()
                }

                is QrCodeIntent.ConfirmIntent -> {
                    confirmTemplate()
                }

                is QrCodeIntent.InputPromptIntent ->
                    reduceInputPrompt(intent)

                is QrCodeIntent.InputWebsiteIntent ->
                    reduceInputWebsite(intent)

                is QrCodeIntent.LoadDataIntent ->
                    loadData(intent)

                is QrCodeIntent.SelectArtTemplateIntent ->
                    selectArtTemplate(intent)

                is QrCodeIntent.SelectSimilarityIntent ->
                    selectSimilarity(intent)

                is QrCodeIntent.ShowKeyboardIntent -> {
                    showKeyboard(intent)
                }

                is QrCodeIntent.UploadImageIntent -> {
                    uploadImage(intent)
                }
            }
        }
    }

    private suspend fun reduceLoadData(intent: QrCodeIntent.LoadDataIntent) {
        // The intent's own reduce runs on the state after loadQRCodeTemplate has set the list, so
        // it sees the loaded templates.
        _uiState.emit(intent.reduce(_uiState.value))
    }

    private suspend fun reduceInputPrompt(intent: QrCodeIntent.InputPromptIntent) {
        // Without user text, fall back to the selected or first template
        val template = if (TextUtils.isEmpty(intent.prompt)) {
            // TextUtils.isEmpty treats null and "" as empty, but not whitespace. With an empty
            // prompt, no selection and a list of [A, B], A is selected. A non-empty prompt clears
            // the selection to null.
            _uiState.value.selectedArtTemplate ?: _uiState.value.artTemplateList.firstOrNull()
        } else {
            null
        }
        val originalState = _uiState.value.copy(
            userInputPrompt = intent.prompt,
            usingUserInputPrompt = !TextUtils.isEmpty(intent.prompt),
            selectedArtTemplate = template,
            showKeyBoard = false
        )
        _uiState.emit(originalState)
    }

    private suspend fun reduceInputWebsite(intent: QrCodeIntent.InputWebsiteIntent) {
        // Input type 0 is website mode: qrCodeData reads qrCodeUrlContent only when taskInputType
        // is 0.
        val originalState = _uiState.value.copy(
            qrCodeUrlContent = intent.website,
            taskInputType = 0
        )
        _uiState.emit(originalState)
    }

    private suspend fun loadData(intent: QrCodeIntent.LoadDataIntent) {
        // The template list must load before reduceLoadData, so the intent's reduce works on the
        // filled list.
        loadQRCodeTemplate()
        reduceLoadData(intent)
    }


    private suspend fun loadQRCodeTemplate() {
        val list = withContext(Dispatchers.IO) {
            buildTemplateList()
        }
        // initData is set to true and then straight back to false, as a one-shot signal. StateFlow
        // conflates values, so a slow collector may only ever see false.
        _uiState.emit(
            _uiState.value.copy(artTemplateList = list, initData = true)
        )
        _uiState.emit(
            _uiState.value.copy(
                initData = false
            )
        )

    }

    private suspend fun selectArtTemplate(intent: QrCodeIntent.SelectArtTemplateIntent) {
        // Choosing a template turns off the user-prompt flag but keeps the typed text in
        // userInputPrompt.
        val originState = _uiState.value.copy(
            selectedArtTemplate = intent.artTemplate,
            usingUserInputPrompt = false,

            )
        _uiState.emit(originState)

    }

    private suspend fun selectSimilarity(intent: QrCodeIntent.SelectSimilarityIntent) {
        val selectedWeight =
            _uiState.value.copy(similarityTypeCode = intent.similarityTypeCode)
        _uiState.emit(selectedWeight)
    }

    private suspend fun showKeyboard(intent: QrCodeIntent.ShowKeyboardIntent) {
        val originState =
            _uiState.value.copy(showKeyBoard = intent.show)
        _uiState.emit(originState)
    }

    private suspend fun uploadImage(intent: QrCodeIntent.UploadImageIntent) {
        // An upload replaces the whole media state and switches to input type 1, so qrCodeData
        // then reads qrCodeContent instead of the website.
        val selectImageTemp = _uiState.value.copy(
            qrCodeMediaState = QRCodeMediaState(
                userImagePath = intent.imagePath,
                qrCodeInfo = intent.qrCodeInfo,
                qrCodeDemoItem = intent.qrCodeDemoItem
            ),
            taskInputType = 1
        )
        _uiState.emit(selectImageTemp)
    }

    /**
     * All three helpers read the single usingUserInputPrompt flag.
     */
    private fun isNotUsingPrompt() = !isUsingPrompt()
    private fun isUsingPrompt(): Boolean {
        return usingPrompt()
    }

    private fun usingPrompt(): Boolean {
        return _uiState.value.usingUserInputPrompt
    }

    fun effectivePrompt(): String? {
        return _uiState.value.effectivePrompt
    }

    fun isUserPromptInvalid() = !_uiState.value.isUserPromptValid

    fun isQrCodeUrlInvalid() = !_uiState.value.isQrCodeUrlValid

    private fun buildTemplateList(): MutableList<ArtTemplate> {
        // Each preset becomes an ArtTemplate whose text is looked up by the language_key string
        // resource. A missing dictionary, text or image URL becomes an empty string.
        return ConfigManager2.getInstance().qrCodePresets.map {
            ArtTemplate(
                it.presetId,
                it,
                it.textLocalizeDict?.getText(App.appContext.getString(R.string.language_key))
                    .orEmpty(),
                it.imageUrl.orEmpty(),
                it.pro,
            )
        }.toMutableList()
    }

    private suspend fun resetMediaState() {
        // Going back clears the website, returns to input type 1 and resets the media to an empty
        // QRCodeMediaState.
        _uiState.emit(
            _uiState.value.copy(
                qrCodeUrlContent = null,
                taskInputType = 1,
                qrCodeMediaState = QRCodeMediaState()
            )
        )
    }

    private fun buildPrompt(): Prompt {
        // The second field gets the effective prompt only when the user prompt is not in use. For
        // example, with template text "x" and no user prompt it is Prompt("x", "x"), and with user
        // text "y" it is Prompt("y", "").
        return Prompt(
            effectivePrompt().orEmpty(),
            effectivePrompt().orEmpty().takeIf { !isUsingPrompt() }.orEmpty()
        )
    }

    /**
     * A null content becomes "", and the similarity code is turned into its weight by
     * UIState.getSimilarityValue.
     */
    private fun qrCodeData(): QrCodeData {
        val state = _uiState.value
        // Input type 0 takes the content from the entered website
        return QrCodeData(
            (if (state.taskInputType == 0) state.qrCodeUrlContent else state.qrCodeContent).orEmpty(),
            UIState.getSimilarityValue(state.similarityTypeCode)
        )
    }

    private suspend fun confirmTemplate() {
        // Confirming drops the typed prompt and selects the first template, or null when the list
        // is empty.
        _uiState.emit(
            _uiState.value.copy(
                userInputPrompt = null,
                usingUserInputPrompt = false,
                selectedArtTemplate = _uiState.value.artTemplateList.firstOrNull(),
            )
        )
    }

    val hasInputValue get() = _uiState.value.hasInput

    /**
     * Returns tier 2 while BillingCatalog reports an active VIP, otherwise 0.
     */
    private fun vipTier(): Int = if (BillingCatalog.isVipActive()) 2 else 0
    private fun presetId(): String? {
        val template = _uiState.value.selectedArtTemplate?.templateContent
        // Returns a preset id only when the selected template wraps a QrCodePreset, otherwise
        // null.
        return (template as? QrCodePreset)?.presetId
    }

    fun buildTaskData(): TaskData {
        // state supplies the input type and media. buildPrompt, qrCodeData and presetId each read
        // _uiState.value again on their own.
        val state = _uiState.value
        val prompt = buildPrompt()
        val draftId: Long =
            AppConfigManager.getInstance().recreateProjectId.value
        val data = qrCodeData()
        val messageType = QrCodeEditMessageType()
        messageType.prompt = prompt.prompt
        messageType.useFaceDetail = true
        messageType.content = data.content
        messageType.weight = data.weight
        // True when the template's prompt is used instead of the user's text, the same flag passed
        // to buildQrCodeTask below.
        messageType.isUseStyleItemDefaultPrompt = isNotUsingPrompt()
        messageType.presetId = presetId()
        messageType.inputMode = state.taskInputType
        messageType.qrCodeDemoItem = state.qrCodeMediaState.qrCodeDemoItem
        messageType.uploadImage = state.qrCodeMediaState.userImagePath
        // Passes the prompt, a no-style DreamStyleItem, the default-prompt flag, the draft id from
        // recreateProjectId, the message and the VIP tier.
        return TaskBuilder.buildQrCodeTask(
            prompt,
            0,
            DreamStyleItem.createNoStyleItem(),
            isNotUsingPrompt(),
            draftId,
            messageType,
            null,
            vipTier(),
            null,
        )
    }

    fun userImagePath(): String? {
        return _uiState.value.userImagePath
    }
}
