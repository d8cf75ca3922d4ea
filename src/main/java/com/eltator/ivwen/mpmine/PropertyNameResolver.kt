package com.eltator.ivwen.mpmine

/** The mine event that a model's property change names ([MineEvents.key]), or null for any other change. */
object PropertyNameResolver {
    @JvmStatic
    fun resolve(propertyName: String): String? = propertyName.takeIf { it.startsWith("mine_") }
}
