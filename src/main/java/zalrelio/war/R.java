package zalrelio.war;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int alpha=0x7f020000;
        public static final int blackhelifront=0x7f020001;
        public static final int box=0x7f020002;
        public static final int desert=0x7f020003;
        public static final int extralives=0x7f020004;
        public static final int extralivestop=0x7f020005;
        public static final int fuel=0x7f020006;
        public static final int gameover=0x7f020007;
        public static final int go=0x7f020008;
        public static final int gun=0x7f020009;
        public static final int gun2=0x7f02000a;
        public static final int heli=0x7f02000b;
        public static final int helifront=0x7f02000c;
        public static final int heliside=0x7f02000d;
        public static final int heliside2=0x7f02000e;
        public static final int helitail=0x7f02000f;
        public static final int hutfront=0x7f020010;
        public static final int hutside=0x7f020011;
        public static final int ic_launcher=0x7f020012;
        public static final int sky=0x7f020013;
        public static final int sky2=0x7f020014;
        public static final int sky3=0x7f020015;
        public static final int soldier=0x7f020016;
        public static final int soldier_back=0x7f020017;
        public static final int soldier_back1=0x7f020018;
        public static final int soldier_back2=0x7f020019;
        public static final int soldier_front1=0x7f02001a;
        public static final int soldier_front2=0x7f02001b;
        public static final int stop=0x7f02001c;
        public static final int titles=0x7f02001d;
        public static final int trans=0x7f02001e;
    }
    public static final class id {
        public static final int player1=0x7f060000;
        public static final int player2=0x7f060003;
        public static final int progressBar=0x7f060006;
        public static final int singlePlayer=0x7f060004;
        public static final int statusText=0x7f060005;
        public static final int textView2=0x7f060001;
        public static final int textView3=0x7f060002;
        public static final int textView33=0x7f060007;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class raw {
        public static final int blackheli=0x7f040000;
        public static final int copter=0x7f040001;
        public static final int explode=0x7f040002;
        public static final int hut=0x7f040003;
        public static final int laser=0x7f040004;
        public static final int oggdeath=0x7f040005;
        public static final int oggenemydeath=0x7f040006;
        public static final int oggsmallexplosion=0x7f040007;
        public static final int theme=0x7f040008;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
    }
}
