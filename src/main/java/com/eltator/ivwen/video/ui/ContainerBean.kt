package com.eltator.ivwen.video.ui

/**
 * Declares an empty class with no properties, methods or constructor parameters.
 */
class ContainerBean
