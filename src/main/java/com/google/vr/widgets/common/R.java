package com.google.vr.widgets.common;

public final class R {
   private R() {}

   public static final class drawable {
      public static final int quantum_ic_cardboard_white_24 = 2131099796;
      public static final int quantum_ic_close_white_24 = 2131099797;
      public static final int quantum_ic_fullscreen_white_24 = 2131099798;
      public static final int quantum_ic_info_white_24 = 2131099799;

      private drawable() {}
   }

   public static final class id {
      public static final int control_layout = 2131165390;
      public static final int fullscreen_back_button = 2131165544;
      public static final int fullscreen_button = 2131165545;
      public static final int info_button = 2131165610;
      public static final int vr_mode_button = 2131166586;
      public static final int vrwidget_inner_view = 2131166591;

      private id() {}
   }

   public static final class layout {
      public static final int ui_view_embed = 2131296541;

      private layout() {}
   }

   public static final class dimen {
      public static final int button_padding = 2131034195;

      private dimen() {}
   }

   public static final class style {
      public static final int ControlButton = 2131558563;

      private style() {}
   }
}
