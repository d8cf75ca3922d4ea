package com.eltator.ivwen.app

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.LifecycleObserver
import java.lang.ref.SoftReference
import java.lang.reflect.Method
import java.util.HashMap
import java.util.Stack
import kotlin.reflect.KClass

/**
 * 自定义了一套 生命周期 触发, 用于 管理 service 或 watcher class 的生命周期
 * 确保了 onCreated / onDestroy 一一对应
 */
abstract class LifecycleDependencyObject(private val providers: LifecycleProviders, val scope: KClass<*>) :LifecycleObserver {

    /**
     * Stack of live activities in this scope; soft references so the stack never keeps a destroyed
     * activity alive.
     */
    var counter: Stack<SoftReference<Activity>> = Stack()

    open val autoClosed:Boolean
        get() = true

    protected abstract val dependencyObject:Any

    fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        // The first activity pushed onto an empty stack starts the lifecycle, so onLifecycleStart
        // runs once per start/end cycle.
        if(counter.empty()) {
            providers.onLifecycleStart(this)
        }
        // Only the top entry is checked, so one cleared reference is dropped per call.
        if(!counter.empty() && counter.peek().get()==null){
             counter.pop()
        }
        // A null activity throws here.
        counter.push(SoftReference(activity!!))
    }

    open fun onActivityDestroyed(activity: Activity?) {
        if(autoClosed) {
            // The destroyed activity is removed wherever it sits in the stack.
            counter.removeAll { it.get()==activity }
            // When autoClosed is false, only clear() ends the lifecycle.
            if(counter.empty()) {
                providers.onLifecycleEnd(this)
            }
        }
    }
    fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?){}

    fun clear(){
        providers.onLifecycleEnd(this)
    }

    fun inject(target:Any) {
        try{
            // The cache is shared by all instances and keyed only by the target class; an entry
            // cached from another dependency class is looked up again.
            if(injectorMapping[target.javaClass]?.declaringClass != dependencyObject.javaClass) {
                for (method in dependencyObject.javaClass.declaredMethods) {
                    // Matches the exact class, not a supertype; when nothing matches, no entry is
                    // cached and the search repeats on every call.
                    if(method.parameterTypes.size==1 && method.parameterTypes[0]==target.javaClass) {
                        injectorMapping[target.javaClass] = method
                        break
                    }
                }
            }
            injectorMapping[target.javaClass]?.takeIf { it.declaringClass == dependencyObject.javaClass }?.invoke(dependencyObject, target)
        }catch (e:Exception) {
            // injection failures are ignored
        }

    }

    companion object {
        private val injectorMapping = HashMap<Class<*>, Method>()
    }
}
