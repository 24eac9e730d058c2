package com.valrenor.call_minute_saver;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int btn_help=0x7f020001;
        public static final int btn_help_pressed=0x7f020002;
        public static final int btn_periodic=0x7f020003;
        public static final int btn_single=0x7f020004;
        public static final int help=0x7f020005;
        public static final int icon=0x7f020006;
        public static final int offon=0x7f020007;
        public static final int oneding=0x7f020008;
        public static final int onedingselected=0x7f020009;
        public static final int onoff=0x7f02000a;
        public static final int periodicding=0x7f02000b;
        public static final int periodicdingselected=0x7f02000c;
    }
    public static final class id {
        public static final int Periodic1=0x7f060009;
        public static final int Single=0x7f06000a;
        public static final int appName=0x7f060001;
        public static final int btnHelp=0x7f06000d;
        public static final int btnOnOff=0x7f060005;
        public static final int btnOneTime=0x7f060008;
        public static final int btnPeriodic=0x7f060007;
        public static final int container=0x7f060002;
        public static final int edtOneTime=0x7f06000e;
        public static final int edtPeriodicTime=0x7f06000f;
        public static final int layout_timepass=0x7f060003;
        public static final int layout_top=0x7f060004;
        public static final int link=0x7f060000;
        public static final int timePeriodic=0x7f06000b;
        public static final int timeSingle=0x7f06000c;
        public static final int txtOnOff=0x7f060006;
    }
    public static final class layout {
        public static final int help=0x7f030000;
        public static final int main=0x7f030001;
        public static final int onetime=0x7f030002;
        public static final int periodic=0x7f030003;
    }
    public static final class raw {
        public static final int beep1=0x7f040000;
        public static final int beep2=0x7f040001;
        public static final int beep3=0x7f040002;
        public static final int beep4=0x7f040003;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int appsList=0x7f05001d;
        public static final int cancel=0x7f050007;
        public static final int error=0x7f05000a;
        public static final int hello=0x7f050000;
        public static final int help=0x7f05000b;
        public static final int howDesc1=0x7f05000f;
        public static final int howDesc2=0x7f050010;
        public static final int lblHow=0x7f05000d;
        public static final int lblImp=0x7f050015;
        public static final int lblMode1=0x7f050011;
        public static final int lblMode2=0x7f050013;
        public static final int lblPurpose=0x7f05000e;
        public static final int mode1Desc=0x7f050012;
        public static final int mode2Desc=0x7f050014;
        public static final int offOn=0x7f050003;
        public static final int ok=0x7f050006;
        public static final int onOff=0x7f050002;
        public static final int onetime=0x7f050005;
        public static final int periodic=0x7f050004;
        public static final int purposeDesc=0x7f05000c;
        public static final int select=0x7f050008;
        public static final int info=0x7f050009;
        public static final int impDesc=0x7f050016;
        public static final int impDesc1=0x7f050017;
        public static final int impDesc2=0x7f050018;
        public static final int impDesc3=0x7f050019;
        public static final int impDesc6=0x7f05001c;
        public static final int impDesc4=0x7f05001a;
        public static final int impDesc5=0x7f05001b;
    }
}
