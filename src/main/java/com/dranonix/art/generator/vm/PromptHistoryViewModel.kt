/*
 * Keeps one in-memory list of past prompts for each of four generation modes, backs each list with
 * a table from the PromptBase database, and publishes each list through LiveData. loadRoom opens
 * the database and appends each table's rows, sorted newest first, to its list. addHistoryPrompt
 * either refreshes the time on a prompt with the same text or inserts a new one, then re-sorts and
 * republishes that list on the main thread. Both run on IO coroutines under one mutex. Callers
 * pick a list by integer type: 0 text-to-art, 1 img2img, 2 other, 3 pix2pix.
 */
package com.dranonix.art.generator.vm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.dranonix.art.generator.App
import com.dranonix.art.generator.bean.aidream.AIEditTabType
import com.dranonix.art.generator.bean.prompt.HistoryPrompt
import com.dranonix.art.generator.bean.prompt.Img2ImgHistoryPrompt
import com.dranonix.art.generator.bean.prompt.Img2ImgHistoryPromptDao
import com.dranonix.art.generator.bean.prompt.OtherHistoryPrompt
import com.dranonix.art.generator.bean.prompt.OtherHistoryPromptDao
import com.dranonix.art.generator.bean.prompt.Pix2PixHistoryPrompt
import com.dranonix.art.generator.bean.prompt.Pix2PixHistoryPromptDao
import com.dranonix.art.generator.bean.prompt.PromptBase
import com.dranonix.art.generator.bean.prompt.Text2ArtHistoryPrompt
import com.dranonix.art.generator.bean.prompt.Text2ArtHistoryPromptDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.Comparator

class PromptHistoryViewModel : ViewModel() {
    private val text2ArtPrompts: MutableLiveData<MutableList<HistoryPrompt>?> = MutableLiveData(
        mutableListOf()
    )
    private val img2ImgPrompts: MutableLiveData<MutableList<HistoryPrompt>?> =
        MutableLiveData(mutableListOf())
    private val pix2PixPrompts: MutableLiveData<MutableList<HistoryPrompt>?> =
        MutableLiveData(mutableListOf())
    private val otherPrompts: MutableLiveData<MutableList<HistoryPrompt>?> =
        MutableLiveData(mutableListOf())
    private var historyLoaded = false
    /**
     * Serialises loadRoom and every add. Each holder of the lock reads a list, works on a copy and
     * waits for the main-thread publish before it releases the lock, so the next holder always
     * sees the updated list instead of overwriting it with a stale copy.
     */
    private val promptMutex = Mutex()

    /**
     * Stays null until loadRoom assigns it, and each add method returns at once while it is null.
     * Prompts added before loading starts are neither stored nor shown.
     */
    private var promptDatabase: PromptBase? = null

    /**
     * Scans the list in order and returns the first entry whose hPrompt equals the text exactly,
     * case included. A null list or no match gives null.
     */
    private suspend fun findMatchingPrompt(prompt: String, list: MutableList<HistoryPrompt>?): HistoryPrompt? {
        list?.forEach {
            if (prompt == it.hPrompt) {
                return it
            }
        }
        return null
    }

    //aiedit
    private suspend fun addText2ArtPrompt(prompt: String) {
        // Handles type 0. A prompt that is already listed gets a new modifyTime and a row update;
        // an unknown prompt gets a row insert and is added to the list. The list is then re-sorted
        // and published.
        if (promptDatabase == null) return
        val dao: Text2ArtHistoryPromptDao = promptDatabase!!.text2ArtHPDao()
        // Copies the published list so it is not changed in place before the new value is set. The
        // matched item itself is shared between the copy and the old list, so its time change is
        // visible through both.
        val list = text2ArtPrompts.value?.toMutableList()
        val matchingPrompt = findMatchingPrompt(prompt, list)
        if (matchingPrompt != null) {
            // 修改找到的 item
            val text2ArtHP = matchingPrompt as Text2ArtHistoryPrompt
            text2ArtHP.modifyTime = System.currentTimeMillis()
            dao.update(text2ArtHP)
        } else {
            // 创建并添加新 item
            val text2ArtHP2 = Text2ArtHistoryPrompt(
                prompt = prompt, modifyTime = System.currentTimeMillis()
            )
            dao.insert(text2ArtHP2)
            list?.add(text2ArtHP2)
        }
        // 排序并更新 LiveData
        val sortedList: MutableList<HistoryPrompt>? =
            list?.sortedWith(Text2ArtPromptTimeComparator())?.toMutableList()
        // The LiveData value is set on the main thread. withContext suspends this IO coroutine
        // until that is done, so the mutex stays held across the publish.
        withContext(Dispatchers.Main) {
            text2ArtPrompts.value = sortedList
        }
    }

    //img2img
    private suspend fun addImg2ImgPrompt(prompt: String) {
        // Same flow as the type 0 method, for the img2img list and its dao.
        if (promptDatabase == null) return
        val dao: Img2ImgHistoryPromptDao = promptDatabase!!.img2ImgHPDao()
        val list = img2ImgPrompts.value?.toMutableList()
        val matchingPrompt = findMatchingPrompt(prompt, list)
        if (matchingPrompt != null) {
            val img2ImgHP = matchingPrompt as Img2ImgHistoryPrompt
            img2ImgHP.modifyTime = System.currentTimeMillis()
            dao.update(img2ImgHP)
        } else {
            val img2ImgHP2 = Img2ImgHistoryPrompt(
                prompt = prompt, modifyTime = System.currentTimeMillis()
            )
            dao.insert(img2ImgHP2)
            list?.add(img2ImgHP2)
        }

        val sortedList: MutableList<HistoryPrompt>? =
            list?.sortedWith(Img2ImgPromptTimeComparator())?.toMutableList()
        withContext(Dispatchers.Main) {
            img2ImgPrompts.value = sortedList
        }
    }
    private suspend fun addPix2PixPrompt(prompt: String) {
        // Same flow as the type 0 method, for the pix2pix list and its dao (type 3).
        if (promptDatabase == null) return
        val dao: Pix2PixHistoryPromptDao = promptDatabase!!.pix2PixHPDao()
        val list = pix2PixPrompts.value?.toMutableList()
        val matchingPrompt = findMatchingPrompt(prompt, list)
        if (matchingPrompt != null) {
            val pix2Pix = matchingPrompt as Pix2PixHistoryPrompt
            pix2Pix.modifyTime = System.currentTimeMillis()
            dao.update(pix2Pix)
        } else {
            val pix2PixHP2 = Pix2PixHistoryPrompt(
                prompt = prompt, modifyTime = System.currentTimeMillis()
            )
            dao.insert(pix2PixHP2)
            list?.add(pix2PixHP2)
        }
        val sortedList: MutableList<HistoryPrompt>? =
            list?.sortedWith(Pix2PixPromptTimeComparator())?.toMutableList()
        withContext(Dispatchers.Main) {

            pix2PixPrompts.value = sortedList
        }
    }
    private suspend fun addOtherPrompt(prompt: String) {
        // Same flow as the type 0 method, for the list of every other mode (type 2).
        if (promptDatabase == null) return
        val dao: OtherHistoryPromptDao = promptDatabase!!.otherHPDao()
        val list = otherPrompts.value?.toMutableList()
        val matchingPrompt = findMatchingPrompt(prompt, list)
        if (matchingPrompt != null) {
            val other = matchingPrompt as OtherHistoryPrompt
            other.modifyTime = System.currentTimeMillis()
            dao.update(other)
        } else {
            val otherHP2 = OtherHistoryPrompt(
                prompt = prompt, modifyTime = System.currentTimeMillis()
            )
            dao.insert(otherHP2)
            list?.add(otherHP2)
        }
        val sortedList: MutableList<HistoryPrompt>? =
            list?.sortedWith(OtherPromptTimeComparator())?.toMutableList()
        withContext(Dispatchers.Main) {
            otherPrompts.value = sortedList
        }
    }

    fun observePrompts(
        type: Int,
        owner: LifecycleOwner,
        observer: Observer<in MutableList<HistoryPrompt>?>
    ) {
        // Types 2 and 3 map to other and pix2pix in that order, matching addHistoryPrompt and
        // getPromptsByType. Any other number registers no observer.
        when (type) {
            0 -> text2ArtPrompts.observe(owner, observer)
            1 -> img2ImgPrompts.observe(owner, observer)
            2 -> otherPrompts.observe(owner, observer)
            3 -> pix2PixPrompts.observe(owner, observer)
            else -> return
        }
    }
    fun addHistoryPrompt(prompt: String, type: Int) {
        // Returns at once and does the work on a new IO scope that is not tied to this ViewModel.
        // An unknown type leaves the launch inside withLock, which still releases the mutex.
        CoroutineScope(Dispatchers.IO).launch {
            promptMutex.withLock {
            when (type) {
                0 -> addText2ArtPrompt(prompt)
                1 -> addImg2ImgPrompt(prompt)
                2 -> addOtherPrompt(prompt)
                3 -> addPix2PixPrompt(prompt)
                else -> return@launch
            }
            }
        }
    }
    fun getPromptsByType(type: Int): MutableList<HistoryPrompt>? {
        // Returns the live list object, not a copy. Before loading finishes, this is the initial
        // empty list.
        when (type) {
            0 -> return text2ArtPrompts.value
            1 -> return img2ImgPrompts.value
            2 -> return otherPrompts.value
            3 -> return pix2PixPrompts.value
            else -> return null
        }
    }

    fun getPromptTypeIndex(type: AIEditTabType?): Int {
        // Only the two tabs shown get their own lists. Null and every other tab type fall back to
        // 2 (other), so this never yields 3.
        return when(type) {
            AIEditTabType.TXT_TO_IMAGE -> 0
            AIEditTabType.IMG_TO_IMG -> 1
            else -> 2
        }
    }

    fun loadRoom() {
        // Loads the four tables on IO, sorts each one newest first and publishes all four together
        // on the main thread. Each table is appended to whatever its list already holds rather
        // than replacing it.
        CoroutineScope(Dispatchers.IO).launch {
            promptMutex.withLock {
            promptDatabase = PromptBase.getDatabase(App.appContext)
            val text2ArtList = promptDatabase!!.text2ArtHPDao().getAll()
            val text2ArtSorted = text2ArtList.sortedWith(Text2ArtDateComparator())
            val img2ImgList = promptDatabase!!.img2ImgHPDao().getAll()
            val img2ImgSorted = img2ImgList.sortedWith(Img2ImgDateComparator())
            val pix2PixList = promptDatabase!!.pix2PixHPDao().getAll()
            val pix2PixSorted = pix2PixList.sortedWith(Pix2PixDateComparator())
            val otherList = promptDatabase!!.otherHPDao().getAll()
            val otherSorted = otherList.sortedWith(OtherDateComparator())

            withContext(Dispatchers.Main) {

                // orEmpty turns a null list into an empty one, so the append always yields a fresh
                // list of all items.
                text2ArtPrompts.value = (text2ArtPrompts.value.orEmpty() + text2ArtSorted).toMutableList()
                img2ImgPrompts.value = (img2ImgPrompts.value.orEmpty() + img2ImgSorted).toMutableList()
                pix2PixPrompts.value = (pix2PixPrompts.value.orEmpty() + pix2PixSorted).toMutableList()
                otherPrompts.value = (otherPrompts.value.orEmpty() + otherSorted).toMutableList()
                historyLoaded = true
            }
            }
        }
    }

    /**
     * Sorts typed rows in descending time order by swapping the arguments to compareValues. For
     * example, compare(9, 5) evaluates compareValues(5, 9), which is negative, so the entry with
     * time 9 goes first.
     */
    class Text2ArtDateComparator : Comparator<Text2ArtHistoryPrompt> {
        override fun compare(left: Text2ArtHistoryPrompt, right: Text2ArtHistoryPrompt): Int {
            return compareValues(right.hModifyTime, left.hModifyTime)
        }
    }
    class Img2ImgDateComparator : Comparator<Img2ImgHistoryPrompt> {
        override fun compare(left: Img2ImgHistoryPrompt, right: Img2ImgHistoryPrompt): Int {
            return compareValues(right.hModifyTime, left.hModifyTime)
        }
    }
    class Pix2PixDateComparator : Comparator<Pix2PixHistoryPrompt> {
        override fun compare(left: Pix2PixHistoryPrompt, right: Pix2PixHistoryPrompt): Int {
            return compareValues(right.hModifyTime, left.hModifyTime)
        }
    }
    class OtherDateComparator : Comparator<OtherHistoryPrompt> {
        override fun compare(left: OtherHistoryPrompt, right: OtherHistoryPrompt): Int {
            return compareValues(right.hModifyTime, left.hModifyTime)
        }
    }
    /**
     * Gives the same newest-first order for the mixed HistoryPrompt lists that the add methods
     * sort.
     */
    class Text2ArtPromptTimeComparator: Comparator<HistoryPrompt> {
        override fun compare(o1: HistoryPrompt, o2: HistoryPrompt): Int {
            return compareValues(o2.hModifyTime, o1.hModifyTime)
        }
    }
    class Img2ImgPromptTimeComparator : Comparator<HistoryPrompt> {
        override fun compare(o1: HistoryPrompt, o2: HistoryPrompt): Int {
            return compareValues(o2.hModifyTime, o1.hModifyTime)
        }
    }
    class Pix2PixPromptTimeComparator : Comparator<HistoryPrompt> {
        override fun compare(o1: HistoryPrompt, o2: HistoryPrompt): Int {
            return compareValues(o2.hModifyTime, o1.hModifyTime)
        }
    }
    class OtherPromptTimeComparator: Comparator<HistoryPrompt> {
        override fun compare(o1: HistoryPrompt, o2: HistoryPrompt): Int {
            return compareValues(o2.hModifyTime, o1.hModifyTime)
        }
    }

    companion object {
        /**
         * Builds the provider on first use from the application context cast to
         * ViewModelStoreOwner. The cast throws if App does not implement that interface.
         */
        private val viewModelProviderLazy: Lazy<ViewModelProvider> = lazy {
            ViewModelProvider(App.appContext as ViewModelStoreOwner)
        }

        private val viewModelProvider: ViewModelProvider
            get() = viewModelProviderLazy.value

        /**
         * Returns the same ViewModel from the application-wide store on every access, so all
         * screens share one prompt history.
         */
        val instance: PromptHistoryViewModel
            get() = viewModelProvider[PromptHistoryViewModel::class.java]
    }
}
