package com.eltator.ivwen.editor.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.bean.ExteranlStorageFileInfo
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

/**
 * The phone's folders (PhoneMicExternalLibFragment), from the storage root: a folder tapped opens, the bar above the
 * list goes up one folder, an audio file tapped is added as PhoneMicLibView adds one.
 */
class PhoneMicExternalViewBinder(activity: FragmentActivity) : PhoneMicLibView(activity) {

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View = inflater.inflate(
        R.layout.editor_include_phone_mic_lib,
        container,
        false
    ).also {
        mpRecyclerView = it.findViewById(R.id.v_list)
        mpRecyclerView.vList.layoutManager = LinearLayoutManager(activity)
        it.findViewById<View>(R.id.editor_audio_curposition_layout).setOnClickListener {
            val parent = model.getRecentParentPath(model.curPath)
            if (parent.isNotEmpty()) open(parent)
        }
        mpRecyclerView.register(R.layout.editor_item_audio_file,
            object : SlimInjector<ExteranlStorageFileInfo> {
                override fun onInject(data: ExteranlStorageFileInfo, injector: IViewInjector<*>) {
                    injector.text(R.id.tv_music_name, data.name)
                    injector.gone(R.id.tv_singer_name)
                    // type 1 is a folder
                    injector.clicked(R.id.item_layout) { if (data.type == 1) open(data.url) else actionSelectAudio(data) }
                }
            }
        )
        mpRecyclerView.setData(model.audioFileData)
        open(model.rootPath)
    }

    private fun open(path: String) {
        model.curPath = path
        model.getFileByPath(path)
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "audio:file:list:load" -> {
                mpRecyclerView.notifyDataSetChanged()
                mpRecyclerView.setLoadState(4, null)
            }
            "audio:file:list:showempty" -> {
                mpRecyclerView.notifyDataSetChanged()
                mpRecyclerView.setLoadState(2, null)
            }
        }
    }
}
