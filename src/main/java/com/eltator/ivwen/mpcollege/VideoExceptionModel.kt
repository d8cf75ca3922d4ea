/*
 * A view model that keeps a reassignable reference to its parent MPCourseSectionInfoModel.
 */
package com.eltator.ivwen.mpcollege

class VideoExceptionModel(var parent: MPCourseSectionInfoModel) :
    MPCourseAbstractViewModel()
