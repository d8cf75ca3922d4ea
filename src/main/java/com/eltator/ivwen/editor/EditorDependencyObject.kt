/*
 * Lifecycle dependency object that builds the editor's Dagger component from the application's app
 * component, a service component created from the application and its api(), and a new
 * EditorModule.
 */
package com.eltator.ivwen.editor

import android.app.Application
import com.eltator.ivwen.app.LifecycleDependencyObject
import com.eltator.ivwen.app.LifecycleProviders
import com.eltator.ivwen.app.MPApplication
import com.umeng.apm.monitor.awm
import com.umeng.apm.monitor.NetServiceComponentImpl
import kotlin.reflect.KClass

class EditorDependencyObject(providers: LifecycleProviders, scope: KClass<*>) :
        LifecycleDependencyObject(providers, scope) {

    /**
     * Built once when the object is constructed; the !! throws if build() returns null.
     */
    override val dependencyObject: Any = DaggerEditorComponent.builder()
            .appComponent(MPApplication.getInstance().appComponent)
            .serviceComponent(NetServiceComponentImpl.i().a(awm(MPApplication.getInstance() as Application, MPApplication.getInstance().appComponent.api())).a())
            .editorModule(EditorModule())
            .build()!!

    override val autoClosed: Boolean
        get() = false
}
