package com.eltator.ivwen.mpcollege

/** What the course section page shows besides the section itself: its author, the comment row's head, its description. */
class VideoLandInfoBean {
    class VideoCommentClickBean

    /** The head of the comment list: how many comments the first page holds. */
    class RcmdMoreWorksBean {
        var count = 0
    }

    class VideoDescBean {
        var id = 0
    }

    class VideoAuthorBean {
        var id = ""
        var nickname = ""
        var memoName = ""
        var headImgUrl = ""
        var uri = ""
        var isFollowed = 0
        var relationType = 0
        var badgeImgUrl = ""
        var labelImgUrl = ""
        var memberStatus = 0
        var memberImg = ""
        var headAttachImg = ""
        var badge = ""
    }
}
