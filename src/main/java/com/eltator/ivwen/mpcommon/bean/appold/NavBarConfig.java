package com.eltator.ivwen.mpcommon.bean.appold;

import java.util.List;

/**
 * A web page's navigation bar as the page asks for it: title and colours, back button and its
 * action, title icon, and the right menus with their sub menus.
 */
public class NavBarConfig {
    public String title;
    public String title_color;
    public String background;
    public String end_color;
    public String back_icon_color;
    public String back_action;
    public boolean hide;
    public boolean disabled_close;
    public int status_light;
    public boolean title_alpha;
    public String title_icon;
    public String title_icon_action;
    public RightMenu right_menus;
    public List<RightMenu> right_menus_list;

    public String getTitle() {
        return title;
    }

    public String getTitle_color() {
        return title_color;
    }

    public String getBackground() {
        return background;
    }

    public String getEnd_color() {
        return end_color;
    }

    public String getBack_icon_color() {
        return back_icon_color;
    }

    public String getBack_action() {
        return back_action;
    }

    public boolean isHide() {
        return hide;
    }

    public boolean isDisabled_close() {
        return disabled_close;
    }

    public RightMenu getRight_menus() {
        return right_menus;
    }

    public static class RightMenu {
        public String title;
        public String action;
        public String image_path;
        public String icon;
        public List<SubMenu> sub_menus;

        public String getTitle() {
            return title;
        }

        public String getAction() {
            return action;
        }

        public String getImage_path() {
            return image_path;
        }

        public List<SubMenu> getSub_menus() {
            return sub_menus;
        }
    }

    public static class SubMenu {
        public String title;
        public String action;
        public String icon;

        public String getTitle() {
            return title;
        }

        public String getAction() {
            return action;
        }
    }
}
