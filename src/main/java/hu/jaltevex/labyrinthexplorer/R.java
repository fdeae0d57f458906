package hu.jaltevex.labyrinthexplorer;

public final class R {
    public static final class attr {
        public static final int buttonBarButtonStyle=0x7f010001;
        public static final int buttonBarStyle=0x7f010000;
    }
    public static final class color {
        public static final int black_overlay=0x7f050000;
    }
    public static final class drawable {
        public static final int compass_del=0x7f020000;
        public static final int compass_eszak=0x7f020001;
        public static final int compass_kelet=0x7f020002;
        public static final int compass_nyugat=0x7f020003;
        public static final int control_main=0x7f020004;
        public static final int ic_launcher=0x7f020005;
        public static final int main_menu=0x7f020006;
    }
    public static final class id {
        public static final int fullscreen_content_controls=0x7f080000;
    }
    public static final class layout {
        public static final int activity_fullscreen=0x7f030000;
    }
    public static final class raw {
        public static final int attack_ball1=0x7f040000;
        public static final int attack_ball2=0x7f040001;
        public static final int attack_ball3=0x7f040002;
        public static final int fight_mob=0x7f040003;
        public static final int fight_player=0x7f040004;
        public static final int floor_type06=0x7f040005;
        public static final int floor_type07=0x7f040006;
        public static final int gameinfo=0x7f040007;
        public static final int hud_lower=0x7f040008;
        public static final int hud_upper=0x7f040009;
        public static final int life_bar=0x7f04000a;
        public static final int mob_main_t1=0x7f04000b;
        public static final int mob_main_t2=0x7f04000c;
        public static final int mob_main_t3=0x7f04000d;
        public static final int mob_type1=0x7f04000e;
        public static final int mob_type2=0x7f04000f;
        public static final int mob_type3=0x7f040010;
        public static final int pickup_type1=0x7f040011;
        public static final int wall_type04=0x7f040012;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int app_reldate=0x7f060007;
        public static final int app_ver=0x7f060006;
        public static final int menu_back=0x7f060005;
        public static final int menu_loadgame=0x7f060004;
        public static final int menu_newgame=0x7f060003;
        public static final int menu_savegame=0x7f060002;
        public static final int productkey=0x7f060000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int ButtonBar=0x7f070003;
        public static final int ButtonBarButton=0x7f070004;
        public static final int FullscreenActionBarStyle=0x7f070005;
        public static final int FullscreenTheme=0x7f070002;
    }
    public static final class styleable {
        /** Attributes for the ButtonBar container
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #ButtonBarContainerTheme_buttonBarButtonStyle hu.jaltevex.labyrinthexplorer:buttonBarButtonStyle}</code></td><td></td></tr>
         <tr><td><code>{@link #ButtonBarContainerTheme_buttonBarStyle hu.jaltevex.labyrinthexplorer:buttonBarStyle}</code></td><td></td></tr>
         </table>
         @see #ButtonBarContainerTheme_buttonBarButtonStyle
         @see #ButtonBarContainerTheme_buttonBarStyle
       */
        public static final int[] ButtonBarContainerTheme = {
            0x7f010000, 0x7f010001
        };
        /**
          <p>This symbol is the offset where the {@link hu.jaltevex.labyrinthexplorer.R.attr#buttonBarButtonStyle}
          attribute's value can be found in the {@link #ButtonBarContainerTheme} array.
@see #ButtonBarContainerTheme
         */
        public static final int ButtonBarContainerTheme_buttonBarButtonStyle = 1;
        /**
          <p>This symbol is the offset where the {@link hu.jaltevex.labyrinthexplorer.R.attr#buttonBarStyle}
          attribute's value can be found in the {@link #ButtonBarContainerTheme} array.
@see #ButtonBarContainerTheme
         */
        public static final int ButtonBarContainerTheme_buttonBarStyle = 0;
    };
}
