/*
 * Holds a flat table of public static int identifiers, one per name, with no methods and no other
 * state. The values are opaque handles: the number in a name never appears in its value, so
 * _100sdp holds 0x7f070000, not 100. Every value shares the upper half 0x7f07, and the values rise
 * strictly in the same order as the names sorted by character code. No two fields hold the same
 * value, so matching a value back to its name is unambiguous. Other code reads these fields;
 * nothing here computes them.
 */
package unnamed;

/**
 * The class is abstract and declares only static fields, so it is never instantiated and every
 * member is read as Dimens.name. The fields are not final, so they are not compile-time constants.
 * Readers fetch the current value at run time instead of having it inlined, and the fields cannot
 * serve as switch case labels or annotation values. Any code may also assign a new value, and
 * every later reader then sees that new value.
 */
public abstract class Dimens {
	/**
	 * The first entry has the lowest value in the table, 0x7f070000. Each following field adds one
	 * to the lower half until the end of the _minus run. Every value has its top bit clear, so all
	 * are positive ints. A signed or an unsigned comparison therefore orders them the same way.
	 */
	public static int _100sdp = 0x7f070000;

	public static int _101sdp = 0x7f070001;

	public static int _102sdp = 0x7f070002;

	public static int _103sdp = 0x7f070003;

	public static int _104sdp = 0x7f070004;

	public static int _105sdp = 0x7f070005;

	public static int _106sdp = 0x7f070006;

	public static int _107sdp = 0x7f070007;

	public static int _108sdp = 0x7f070008;

	public static int _109sdp = 0x7f070009;

	/**
	 * _10sdp follows _109sdp rather than _9sdp, because the order is by character code and '9'
	 * (0x39) sorts before 's' (0x73). Arithmetic on these values goes wrong for that reason. For
	 * example, _10sdp plus one gives 0x7f07000b, which is _110sdp, not _11sdp.
	 */
	public static int _10sdp = 0x7f07000a;

	public static int _110sdp = 0x7f07000b;

	public static int _111sdp = 0x7f07000c;

	public static int _112sdp = 0x7f07000d;

	public static int _113sdp = 0x7f07000e;

	public static int _114sdp = 0x7f07000f;

	public static int _115sdp = 0x7f070010;

	public static int _116sdp = 0x7f070011;

	public static int _117sdp = 0x7f070012;

	public static int _118sdp = 0x7f070013;

	public static int _119sdp = 0x7f070014;

	/**
	 * _11sdp is 0x7f070015, eleven above _10sdp at 0x7f07000a. The ten names _110sdp through
	 * _119sdp sort between the two and take the values in the gap.
	 */
	public static int _11sdp = 0x7f070015;

	public static int _120sdp = 0x7f070016;

	public static int _121sdp = 0x7f070017;

	public static int _122sdp = 0x7f070018;

	public static int _123sdp = 0x7f070019;

	public static int _124sdp = 0x7f07001a;

	public static int _125sdp = 0x7f07001b;

	public static int _126sdp = 0x7f07001c;

	public static int _127sdp = 0x7f07001d;

	public static int _128sdp = 0x7f07001e;

	public static int _129sdp = 0x7f07001f;

	/**
	 * _12sdp at 0x7f070020 repeats the same pattern. Each two-digit name sits just after the last
	 * three-digit name that shares its prefix, here _129sdp at 0x7f07001f.
	 */
	public static int _12sdp = 0x7f070020;

	public static int _130sdp = 0x7f070021;

	public static int _131sdp = 0x7f070022;

	public static int _132sdp = 0x7f070023;

	public static int _133sdp = 0x7f070024;

	public static int _134sdp = 0x7f070025;

	public static int _135sdp = 0x7f070026;

	public static int _136sdp = 0x7f070027;

	public static int _137sdp = 0x7f070028;

	public static int _138sdp = 0x7f070029;

	public static int _139sdp = 0x7f07002a;

	public static int _13sdp = 0x7f07002b;

	public static int _140sdp = 0x7f07002c;

	public static int _141sdp = 0x7f07002d;

	public static int _142sdp = 0x7f07002e;

	public static int _143sdp = 0x7f07002f;

	public static int _144sdp = 0x7f070030;

	public static int _145sdp = 0x7f070031;

	public static int _146sdp = 0x7f070032;

	public static int _147sdp = 0x7f070033;

	public static int _148sdp = 0x7f070034;

	public static int _149sdp = 0x7f070035;

	public static int _14sdp = 0x7f070036;

	public static int _150sdp = 0x7f070037;

	public static int _151sdp = 0x7f070038;

	public static int _152sdp = 0x7f070039;

	public static int _153sdp = 0x7f07003a;

	public static int _154sdp = 0x7f07003b;

	public static int _155sdp = 0x7f07003c;

	public static int _156sdp = 0x7f07003d;

	public static int _157sdp = 0x7f07003e;

	public static int _158sdp = 0x7f07003f;

	public static int _159sdp = 0x7f070040;

	public static int _15sdp = 0x7f070041;

	public static int _160sdp = 0x7f070042;

	public static int _161sdp = 0x7f070043;

	public static int _162sdp = 0x7f070044;

	public static int _163sdp = 0x7f070045;

	public static int _164sdp = 0x7f070046;

	public static int _165sdp = 0x7f070047;

	public static int _166sdp = 0x7f070048;

	public static int _167sdp = 0x7f070049;

	public static int _168sdp = 0x7f07004a;

	public static int _169sdp = 0x7f07004b;

	public static int _16sdp = 0x7f07004c;

	public static int _170sdp = 0x7f07004d;

	public static int _171sdp = 0x7f07004e;

	public static int _172sdp = 0x7f07004f;

	public static int _173sdp = 0x7f070050;

	public static int _174sdp = 0x7f070051;

	public static int _175sdp = 0x7f070052;

	public static int _176sdp = 0x7f070053;

	public static int _177sdp = 0x7f070054;

	public static int _178sdp = 0x7f070055;

	public static int _179sdp = 0x7f070056;

	public static int _17sdp = 0x7f070057;

	public static int _180sdp = 0x7f070058;

	public static int _181sdp = 0x7f070059;

	public static int _182sdp = 0x7f07005a;

	public static int _183sdp = 0x7f07005b;

	public static int _184sdp = 0x7f07005c;

	public static int _185sdp = 0x7f07005d;

	public static int _186sdp = 0x7f07005e;

	public static int _187sdp = 0x7f07005f;

	public static int _188sdp = 0x7f070060;

	public static int _189sdp = 0x7f070061;

	public static int _18sdp = 0x7f070062;

	public static int _190sdp = 0x7f070063;

	public static int _191sdp = 0x7f070064;

	public static int _192sdp = 0x7f070065;

	public static int _193sdp = 0x7f070066;

	public static int _194sdp = 0x7f070067;

	public static int _195sdp = 0x7f070068;

	public static int _196sdp = 0x7f070069;

	public static int _197sdp = 0x7f07006a;

	public static int _198sdp = 0x7f07006b;

	public static int _199sdp = 0x7f07006c;

	public static int _19sdp = 0x7f07006d;

	/**
	 * _1sdp at 0x7f07006e comes after _19sdp and before _200sdp. At the third character, 's' sorts
	 * after every digit, so the single-digit name closes the block of names that begin with 1.
	 */
	public static int _1sdp = 0x7f07006e;

	/**
	 * _200sdp opens the block of names beginning with 2 at 0x7f07006f. It is exactly one above
	 * _1sdp, so the blocks join with no gap between them.
	 */
	public static int _200sdp = 0x7f07006f;

	public static int _201sdp = 0x7f070070;

	public static int _202sdp = 0x7f070071;

	public static int _203sdp = 0x7f070072;

	public static int _204sdp = 0x7f070073;

	public static int _205sdp = 0x7f070074;

	public static int _206sdp = 0x7f070075;

	public static int _207sdp = 0x7f070076;

	public static int _208sdp = 0x7f070077;

	public static int _209sdp = 0x7f070078;

	public static int _20sdp = 0x7f070079;

	public static int _210sdp = 0x7f07007a;

	public static int _211sdp = 0x7f07007b;

	public static int _212sdp = 0x7f07007c;

	public static int _213sdp = 0x7f07007d;

	public static int _214sdp = 0x7f07007e;

	public static int _215sdp = 0x7f07007f;

	public static int _216sdp = 0x7f070080;

	public static int _217sdp = 0x7f070081;

	public static int _218sdp = 0x7f070082;

	public static int _219sdp = 0x7f070083;

	public static int _21sdp = 0x7f070084;

	public static int _220sdp = 0x7f070085;

	public static int _221sdp = 0x7f070086;

	public static int _222sdp = 0x7f070087;

	public static int _223sdp = 0x7f070088;

	public static int _224sdp = 0x7f070089;

	public static int _225sdp = 0x7f07008a;

	public static int _226sdp = 0x7f07008b;

	public static int _227sdp = 0x7f07008c;

	public static int _228sdp = 0x7f07008d;

	public static int _229sdp = 0x7f07008e;

	public static int _22sdp = 0x7f07008f;

	public static int _230sdp = 0x7f070090;

	public static int _231sdp = 0x7f070091;

	public static int _232sdp = 0x7f070092;

	public static int _233sdp = 0x7f070093;

	public static int _234sdp = 0x7f070094;

	public static int _235sdp = 0x7f070095;

	public static int _236sdp = 0x7f070096;

	public static int _237sdp = 0x7f070097;

	public static int _238sdp = 0x7f070098;

	public static int _239sdp = 0x7f070099;

	public static int _23sdp = 0x7f07009a;

	public static int _240sdp = 0x7f07009b;

	public static int _241sdp = 0x7f07009c;

	public static int _242sdp = 0x7f07009d;

	public static int _243sdp = 0x7f07009e;

	public static int _244sdp = 0x7f07009f;

	public static int _245sdp = 0x7f0700a0;

	public static int _246sdp = 0x7f0700a1;

	public static int _247sdp = 0x7f0700a2;

	public static int _248sdp = 0x7f0700a3;

	public static int _249sdp = 0x7f0700a4;

	public static int _24sdp = 0x7f0700a5;

	public static int _250sdp = 0x7f0700a6;

	public static int _251sdp = 0x7f0700a7;

	public static int _252sdp = 0x7f0700a8;

	public static int _253sdp = 0x7f0700a9;

	public static int _254sdp = 0x7f0700aa;

	public static int _255sdp = 0x7f0700ab;

	public static int _256sdp = 0x7f0700ac;

	public static int _257sdp = 0x7f0700ad;

	public static int _258sdp = 0x7f0700ae;

	public static int _259sdp = 0x7f0700af;

	public static int _25sdp = 0x7f0700b0;

	public static int _260sdp = 0x7f0700b1;

	public static int _261sdp = 0x7f0700b2;

	public static int _262sdp = 0x7f0700b3;

	public static int _263sdp = 0x7f0700b4;

	public static int _264sdp = 0x7f0700b5;

	public static int _265sdp = 0x7f0700b6;

	public static int _266sdp = 0x7f0700b7;

	public static int _267sdp = 0x7f0700b8;

	public static int _268sdp = 0x7f0700b9;

	public static int _269sdp = 0x7f0700ba;

	public static int _26sdp = 0x7f0700bb;

	public static int _270sdp = 0x7f0700bc;

	public static int _271sdp = 0x7f0700bd;

	public static int _272sdp = 0x7f0700be;

	public static int _273sdp = 0x7f0700bf;

	public static int _274sdp = 0x7f0700c0;

	public static int _275sdp = 0x7f0700c1;

	public static int _276sdp = 0x7f0700c2;

	public static int _277sdp = 0x7f0700c3;

	public static int _278sdp = 0x7f0700c4;

	public static int _279sdp = 0x7f0700c5;

	public static int _27sdp = 0x7f0700c6;

	public static int _280sdp = 0x7f0700c7;

	public static int _281sdp = 0x7f0700c8;

	public static int _282sdp = 0x7f0700c9;

	public static int _283sdp = 0x7f0700ca;

	public static int _284sdp = 0x7f0700cb;

	public static int _285sdp = 0x7f0700cc;

	public static int _286sdp = 0x7f0700cd;

	public static int _287sdp = 0x7f0700ce;

	public static int _288sdp = 0x7f0700cf;

	public static int _289sdp = 0x7f0700d0;

	public static int _28sdp = 0x7f0700d1;

	public static int _290sdp = 0x7f0700d2;

	public static int _291sdp = 0x7f0700d3;

	public static int _292sdp = 0x7f0700d4;

	public static int _293sdp = 0x7f0700d5;

	public static int _294sdp = 0x7f0700d6;

	public static int _295sdp = 0x7f0700d7;

	public static int _296sdp = 0x7f0700d8;

	public static int _297sdp = 0x7f0700d9;

	public static int _298sdp = 0x7f0700da;

	public static int _299sdp = 0x7f0700db;

	public static int _29sdp = 0x7f0700dc;

	/**
	 * _2sdp at 0x7f0700dd ends the block of names beginning with 2, right after _29sdp at
	 * 0x7f0700dc. It follows the same rule as _1sdp.
	 */
	public static int _2sdp = 0x7f0700dd;

	public static int _300sdp = 0x7f0700de;

	public static int _301sdp = 0x7f0700df;

	public static int _302sdp = 0x7f0700e0;

	public static int _303sdp = 0x7f0700e1;

	public static int _304sdp = 0x7f0700e2;

	public static int _305sdp = 0x7f0700e3;

	public static int _306sdp = 0x7f0700e4;

	public static int _307sdp = 0x7f0700e5;

	public static int _308sdp = 0x7f0700e6;

	public static int _309sdp = 0x7f0700e7;

	public static int _30sdp = 0x7f0700e8;

	public static int _310sdp = 0x7f0700e9;

	public static int _311sdp = 0x7f0700ea;

	public static int _312sdp = 0x7f0700eb;

	public static int _313sdp = 0x7f0700ec;

	public static int _314sdp = 0x7f0700ed;

	public static int _315sdp = 0x7f0700ee;

	public static int _316sdp = 0x7f0700ef;

	public static int _317sdp = 0x7f0700f0;

	public static int _318sdp = 0x7f0700f1;

	public static int _319sdp = 0x7f0700f2;

	public static int _31sdp = 0x7f0700f3;

	public static int _320sdp = 0x7f0700f4;

	public static int _321sdp = 0x7f0700f5;

	public static int _322sdp = 0x7f0700f6;

	public static int _323sdp = 0x7f0700f7;

	public static int _324sdp = 0x7f0700f8;

	public static int _325sdp = 0x7f0700f9;

	public static int _326sdp = 0x7f0700fa;

	public static int _327sdp = 0x7f0700fb;

	public static int _328sdp = 0x7f0700fc;

	public static int _329sdp = 0x7f0700fd;

	public static int _32sdp = 0x7f0700fe;

	public static int _330sdp = 0x7f0700ff;

	public static int _331sdp = 0x7f070100;

	public static int _332sdp = 0x7f070101;

	public static int _333sdp = 0x7f070102;

	public static int _334sdp = 0x7f070103;

	public static int _335sdp = 0x7f070104;

	public static int _336sdp = 0x7f070105;

	public static int _337sdp = 0x7f070106;

	public static int _338sdp = 0x7f070107;

	public static int _339sdp = 0x7f070108;

	public static int _33sdp = 0x7f070109;

	public static int _340sdp = 0x7f07010a;

	public static int _341sdp = 0x7f07010b;

	public static int _342sdp = 0x7f07010c;

	public static int _343sdp = 0x7f07010d;

	public static int _344sdp = 0x7f07010e;

	public static int _345sdp = 0x7f07010f;

	public static int _346sdp = 0x7f070110;

	public static int _347sdp = 0x7f070111;

	public static int _348sdp = 0x7f070112;

	public static int _349sdp = 0x7f070113;

	public static int _34sdp = 0x7f070114;

	public static int _350sdp = 0x7f070115;

	public static int _351sdp = 0x7f070116;

	public static int _352sdp = 0x7f070117;

	public static int _353sdp = 0x7f070118;

	public static int _354sdp = 0x7f070119;

	public static int _355sdp = 0x7f07011a;

	public static int _356sdp = 0x7f07011b;

	public static int _357sdp = 0x7f07011c;

	public static int _358sdp = 0x7f07011d;

	public static int _359sdp = 0x7f07011e;

	public static int _35sdp = 0x7f07011f;

	public static int _360sdp = 0x7f070120;

	public static int _361sdp = 0x7f070121;

	public static int _362sdp = 0x7f070122;

	public static int _363sdp = 0x7f070123;

	public static int _364sdp = 0x7f070124;

	public static int _365sdp = 0x7f070125;

	public static int _366sdp = 0x7f070126;

	public static int _367sdp = 0x7f070127;

	public static int _368sdp = 0x7f070128;

	public static int _369sdp = 0x7f070129;

	public static int _36sdp = 0x7f07012a;

	public static int _370sdp = 0x7f07012b;

	public static int _371sdp = 0x7f07012c;

	public static int _372sdp = 0x7f07012d;

	public static int _373sdp = 0x7f07012e;

	public static int _374sdp = 0x7f07012f;

	public static int _375sdp = 0x7f070130;

	public static int _376sdp = 0x7f070131;

	public static int _377sdp = 0x7f070132;

	public static int _378sdp = 0x7f070133;

	public static int _379sdp = 0x7f070134;

	public static int _37sdp = 0x7f070135;

	public static int _380sdp = 0x7f070136;

	public static int _381sdp = 0x7f070137;

	public static int _382sdp = 0x7f070138;

	public static int _383sdp = 0x7f070139;

	public static int _384sdp = 0x7f07013a;

	public static int _385sdp = 0x7f07013b;

	public static int _386sdp = 0x7f07013c;

	public static int _387sdp = 0x7f07013d;

	public static int _388sdp = 0x7f07013e;

	public static int _389sdp = 0x7f07013f;

	public static int _38sdp = 0x7f070140;

	public static int _390sdp = 0x7f070141;

	public static int _391sdp = 0x7f070142;

	public static int _392sdp = 0x7f070143;

	public static int _393sdp = 0x7f070144;

	public static int _394sdp = 0x7f070145;

	public static int _395sdp = 0x7f070146;

	public static int _396sdp = 0x7f070147;

	public static int _397sdp = 0x7f070148;

	public static int _398sdp = 0x7f070149;

	public static int _399sdp = 0x7f07014a;

	public static int _39sdp = 0x7f07014b;

	/**
	 * _3sdp at 0x7f07014c ends the block of names beginning with 3, and _400sdp follows at
	 * 0x7f07014d. Each leading digit from 1 to 4 takes 111 consecutive values: one hundred
	 * three-digit names, ten two-digit names and one single-digit name.
	 */
	public static int _3sdp = 0x7f07014c;

	public static int _400sdp = 0x7f07014d;

	public static int _401sdp = 0x7f07014e;

	public static int _402sdp = 0x7f07014f;

	public static int _403sdp = 0x7f070150;

	public static int _404sdp = 0x7f070151;

	public static int _405sdp = 0x7f070152;

	public static int _406sdp = 0x7f070153;

	public static int _407sdp = 0x7f070154;

	public static int _408sdp = 0x7f070155;

	public static int _409sdp = 0x7f070156;

	public static int _40sdp = 0x7f070157;

	public static int _410sdp = 0x7f070158;

	public static int _411sdp = 0x7f070159;

	public static int _412sdp = 0x7f07015a;

	public static int _413sdp = 0x7f07015b;

	public static int _414sdp = 0x7f07015c;

	public static int _415sdp = 0x7f07015d;

	public static int _416sdp = 0x7f07015e;

	public static int _417sdp = 0x7f07015f;

	public static int _418sdp = 0x7f070160;

	public static int _419sdp = 0x7f070161;

	public static int _41sdp = 0x7f070162;

	public static int _420sdp = 0x7f070163;

	public static int _421sdp = 0x7f070164;

	public static int _422sdp = 0x7f070165;

	public static int _423sdp = 0x7f070166;

	public static int _424sdp = 0x7f070167;

	public static int _425sdp = 0x7f070168;

	public static int _426sdp = 0x7f070169;

	public static int _427sdp = 0x7f07016a;

	public static int _428sdp = 0x7f07016b;

	public static int _429sdp = 0x7f07016c;

	public static int _42sdp = 0x7f07016d;

	public static int _430sdp = 0x7f07016e;

	public static int _431sdp = 0x7f07016f;

	public static int _432sdp = 0x7f070170;

	public static int _433sdp = 0x7f070171;

	public static int _434sdp = 0x7f070172;

	public static int _435sdp = 0x7f070173;

	public static int _436sdp = 0x7f070174;

	public static int _437sdp = 0x7f070175;

	public static int _438sdp = 0x7f070176;

	public static int _439sdp = 0x7f070177;

	public static int _43sdp = 0x7f070178;

	public static int _440sdp = 0x7f070179;

	public static int _441sdp = 0x7f07017a;

	public static int _442sdp = 0x7f07017b;

	public static int _443sdp = 0x7f07017c;

	public static int _444sdp = 0x7f07017d;

	public static int _445sdp = 0x7f07017e;

	public static int _446sdp = 0x7f07017f;

	public static int _447sdp = 0x7f070180;

	public static int _448sdp = 0x7f070181;

	public static int _449sdp = 0x7f070182;

	public static int _44sdp = 0x7f070183;

	public static int _450sdp = 0x7f070184;

	public static int _451sdp = 0x7f070185;

	public static int _452sdp = 0x7f070186;

	public static int _453sdp = 0x7f070187;

	public static int _454sdp = 0x7f070188;

	public static int _455sdp = 0x7f070189;

	public static int _456sdp = 0x7f07018a;

	public static int _457sdp = 0x7f07018b;

	public static int _458sdp = 0x7f07018c;

	public static int _459sdp = 0x7f07018d;

	public static int _45sdp = 0x7f07018e;

	public static int _460sdp = 0x7f07018f;

	public static int _461sdp = 0x7f070190;

	public static int _462sdp = 0x7f070191;

	public static int _463sdp = 0x7f070192;

	public static int _464sdp = 0x7f070193;

	public static int _465sdp = 0x7f070194;

	public static int _466sdp = 0x7f070195;

	public static int _467sdp = 0x7f070196;

	public static int _468sdp = 0x7f070197;

	public static int _469sdp = 0x7f070198;

	public static int _46sdp = 0x7f070199;

	public static int _470sdp = 0x7f07019a;

	public static int _471sdp = 0x7f07019b;

	public static int _472sdp = 0x7f07019c;

	public static int _473sdp = 0x7f07019d;

	public static int _474sdp = 0x7f07019e;

	public static int _475sdp = 0x7f07019f;

	public static int _476sdp = 0x7f0701a0;

	public static int _477sdp = 0x7f0701a1;

	public static int _478sdp = 0x7f0701a2;

	public static int _479sdp = 0x7f0701a3;

	public static int _47sdp = 0x7f0701a4;

	public static int _480sdp = 0x7f0701a5;

	public static int _481sdp = 0x7f0701a6;

	public static int _482sdp = 0x7f0701a7;

	public static int _483sdp = 0x7f0701a8;

	public static int _484sdp = 0x7f0701a9;

	public static int _485sdp = 0x7f0701aa;

	public static int _486sdp = 0x7f0701ab;

	public static int _487sdp = 0x7f0701ac;

	public static int _488sdp = 0x7f0701ad;

	public static int _489sdp = 0x7f0701ae;

	public static int _48sdp = 0x7f0701af;

	public static int _490sdp = 0x7f0701b0;

	public static int _491sdp = 0x7f0701b1;

	public static int _492sdp = 0x7f0701b2;

	public static int _493sdp = 0x7f0701b3;

	public static int _494sdp = 0x7f0701b4;

	public static int _495sdp = 0x7f0701b5;

	public static int _496sdp = 0x7f0701b6;

	public static int _497sdp = 0x7f0701b7;

	public static int _498sdp = 0x7f0701b8;

	public static int _499sdp = 0x7f0701b9;

	public static int _49sdp = 0x7f0701ba;

	public static int _4sdp = 0x7f0701bb;

	/**
	 * _500sdp at 0x7f0701bc starts the last block with a full set of three-digit names. _4sdp,
	 * just before it, holds 0x7f0701bb.
	 */
	public static int _500sdp = 0x7f0701bc;

	public static int _501sdp = 0x7f0701bd;

	public static int _502sdp = 0x7f0701be;

	public static int _503sdp = 0x7f0701bf;

	public static int _504sdp = 0x7f0701c0;

	public static int _505sdp = 0x7f0701c1;

	public static int _506sdp = 0x7f0701c2;

	public static int _507sdp = 0x7f0701c3;

	public static int _508sdp = 0x7f0701c4;

	public static int _509sdp = 0x7f0701c5;

	public static int _50sdp = 0x7f0701c6;

	public static int _510sdp = 0x7f0701c7;

	public static int _511sdp = 0x7f0701c8;

	public static int _512sdp = 0x7f0701c9;

	public static int _513sdp = 0x7f0701ca;

	public static int _514sdp = 0x7f0701cb;

	public static int _515sdp = 0x7f0701cc;

	public static int _516sdp = 0x7f0701cd;

	public static int _517sdp = 0x7f0701ce;

	public static int _518sdp = 0x7f0701cf;

	public static int _519sdp = 0x7f0701d0;

	public static int _51sdp = 0x7f0701d1;

	public static int _520sdp = 0x7f0701d2;

	public static int _521sdp = 0x7f0701d3;

	public static int _522sdp = 0x7f0701d4;

	public static int _523sdp = 0x7f0701d5;

	public static int _524sdp = 0x7f0701d6;

	public static int _525sdp = 0x7f0701d7;

	public static int _526sdp = 0x7f0701d8;

	public static int _527sdp = 0x7f0701d9;

	public static int _528sdp = 0x7f0701da;

	public static int _529sdp = 0x7f0701db;

	public static int _52sdp = 0x7f0701dc;

	public static int _530sdp = 0x7f0701dd;

	public static int _531sdp = 0x7f0701de;

	public static int _532sdp = 0x7f0701df;

	public static int _533sdp = 0x7f0701e0;

	public static int _534sdp = 0x7f0701e1;

	public static int _535sdp = 0x7f0701e2;

	public static int _536sdp = 0x7f0701e3;

	public static int _537sdp = 0x7f0701e4;

	public static int _538sdp = 0x7f0701e5;

	public static int _539sdp = 0x7f0701e6;

	public static int _53sdp = 0x7f0701e7;

	public static int _540sdp = 0x7f0701e8;

	public static int _541sdp = 0x7f0701e9;

	public static int _542sdp = 0x7f0701ea;

	public static int _543sdp = 0x7f0701eb;

	public static int _544sdp = 0x7f0701ec;

	public static int _545sdp = 0x7f0701ed;

	public static int _546sdp = 0x7f0701ee;

	public static int _547sdp = 0x7f0701ef;

	public static int _548sdp = 0x7f0701f0;

	public static int _549sdp = 0x7f0701f1;

	public static int _54sdp = 0x7f0701f2;

	public static int _550sdp = 0x7f0701f3;

	public static int _551sdp = 0x7f0701f4;

	public static int _552sdp = 0x7f0701f5;

	public static int _553sdp = 0x7f0701f6;

	public static int _554sdp = 0x7f0701f7;

	public static int _555sdp = 0x7f0701f8;

	public static int _556sdp = 0x7f0701f9;

	public static int _557sdp = 0x7f0701fa;

	public static int _558sdp = 0x7f0701fb;

	public static int _559sdp = 0x7f0701fc;

	public static int _55sdp = 0x7f0701fd;

	public static int _560sdp = 0x7f0701fe;

	public static int _561sdp = 0x7f0701ff;

	public static int _562sdp = 0x7f070200;

	public static int _563sdp = 0x7f070201;

	public static int _564sdp = 0x7f070202;

	public static int _565sdp = 0x7f070203;

	public static int _566sdp = 0x7f070204;

	public static int _567sdp = 0x7f070205;

	public static int _568sdp = 0x7f070206;

	public static int _569sdp = 0x7f070207;

	public static int _56sdp = 0x7f070208;

	public static int _570sdp = 0x7f070209;

	public static int _571sdp = 0x7f07020a;

	public static int _572sdp = 0x7f07020b;

	public static int _573sdp = 0x7f07020c;

	public static int _574sdp = 0x7f07020d;

	public static int _575sdp = 0x7f07020e;

	public static int _576sdp = 0x7f07020f;

	public static int _577sdp = 0x7f070210;

	public static int _578sdp = 0x7f070211;

	public static int _579sdp = 0x7f070212;

	public static int _57sdp = 0x7f070213;

	public static int _580sdp = 0x7f070214;

	public static int _581sdp = 0x7f070215;

	public static int _582sdp = 0x7f070216;

	public static int _583sdp = 0x7f070217;

	public static int _584sdp = 0x7f070218;

	public static int _585sdp = 0x7f070219;

	public static int _586sdp = 0x7f07021a;

	public static int _587sdp = 0x7f07021b;

	public static int _588sdp = 0x7f07021c;

	public static int _589sdp = 0x7f07021d;

	public static int _58sdp = 0x7f07021e;

	public static int _590sdp = 0x7f07021f;

	public static int _591sdp = 0x7f070220;

	public static int _592sdp = 0x7f070221;

	public static int _593sdp = 0x7f070222;

	public static int _594sdp = 0x7f070223;

	public static int _595sdp = 0x7f070224;

	public static int _596sdp = 0x7f070225;

	public static int _597sdp = 0x7f070226;

	public static int _598sdp = 0x7f070227;

	public static int _599sdp = 0x7f070228;

	public static int _59sdp = 0x7f070229;

	/**
	 * _5sdp at 0x7f07022a is followed directly by _600sdp at 0x7f07022b. No other three-digit name
	 * begins with 6, so the block of names beginning with 6 holds only twelve entries.
	 */
	public static int _5sdp = 0x7f07022a;

	/**
	 * _600sdp is the highest number among the positive names. After it come _60sdp through _69sdp,
	 * then _6sdp at 0x7f070236.
	 */
	public static int _600sdp = 0x7f07022b;

	/**
	 * _60sdp at 0x7f07022c shows the shortened blocks from here on: the two-digit names follow one
	 * after another, and the only breaks are the single-digit names between decades.
	 */
	public static int _60sdp = 0x7f07022c;

	public static int _61sdp = 0x7f07022d;

	public static int _62sdp = 0x7f07022e;

	public static int _63sdp = 0x7f07022f;

	public static int _64sdp = 0x7f070230;

	public static int _65sdp = 0x7f070231;

	public static int _66sdp = 0x7f070232;

	public static int _67sdp = 0x7f070233;

	public static int _68sdp = 0x7f070234;

	public static int _69sdp = 0x7f070235;

	public static int _6sdp = 0x7f070236;

	public static int _70sdp = 0x7f070237;

	public static int _71sdp = 0x7f070238;

	public static int _72sdp = 0x7f070239;

	public static int _73sdp = 0x7f07023a;

	public static int _74sdp = 0x7f07023b;

	public static int _75sdp = 0x7f07023c;

	public static int _76sdp = 0x7f07023d;

	public static int _77sdp = 0x7f07023e;

	public static int _78sdp = 0x7f07023f;

	public static int _79sdp = 0x7f070240;

	public static int _7sdp = 0x7f070241;

	public static int _80sdp = 0x7f070242;

	public static int _81sdp = 0x7f070243;

	public static int _82sdp = 0x7f070244;

	public static int _83sdp = 0x7f070245;

	public static int _84sdp = 0x7f070246;

	public static int _85sdp = 0x7f070247;

	public static int _86sdp = 0x7f070248;

	public static int _87sdp = 0x7f070249;

	public static int _88sdp = 0x7f07024a;

	public static int _89sdp = 0x7f07024b;

	/**
	 * _8sdp at 0x7f07024c sits between _89sdp and _90sdp, which is where the character-code rule
	 * places it.
	 */
	public static int _8sdp = 0x7f07024c;

	public static int _90sdp = 0x7f07024d;

	public static int _91sdp = 0x7f07024e;

	public static int _92sdp = 0x7f07024f;

	public static int _93sdp = 0x7f070250;

	public static int _94sdp = 0x7f070251;

	public static int _95sdp = 0x7f070252;

	public static int _96sdp = 0x7f070253;

	public static int _97sdp = 0x7f070254;

	public static int _98sdp = 0x7f070255;

	public static int _99sdp = 0x7f070256;

	/**
	 * _9sdp at 0x7f070257 closes the positive-number names. Together they fill the lower-half
	 * values 0x0000 through 0x0257 (0x257 is 599) with no gap, which covers 600 names.
	 */
	public static int _9sdp = 0x7f070257;

	/**
	 * _minus10sdp starts the _minus names at 0x7f070258, one above _9sdp. It comes before
	 * _minus1sdp because it sorts ahead by character code, just as in the run above.
	 */
	public static int _minus10sdp = 0x7f070258;

	public static int _minus11sdp = 0x7f070259;

	public static int _minus12sdp = 0x7f07025a;

	public static int _minus13sdp = 0x7f07025b;

	public static int _minus14sdp = 0x7f07025c;

	public static int _minus15sdp = 0x7f07025d;

	public static int _minus16sdp = 0x7f07025e;

	public static int _minus17sdp = 0x7f07025f;

	public static int _minus18sdp = 0x7f070260;

	public static int _minus19sdp = 0x7f070261;

	/**
	 * _minus1sdp at 0x7f070262 follows _minus19sdp at 0x7f070261, because 's' sorts after '9' at
	 * the seventh character.
	 */
	public static int _minus1sdp = 0x7f070262;

	public static int _minus20sdp = 0x7f070263;

	public static int _minus21sdp = 0x7f070264;

	public static int _minus22sdp = 0x7f070265;

	public static int _minus23sdp = 0x7f070266;

	public static int _minus24sdp = 0x7f070267;

	public static int _minus25sdp = 0x7f070268;

	public static int _minus26sdp = 0x7f070269;

	public static int _minus27sdp = 0x7f07026a;

	public static int _minus28sdp = 0x7f07026b;

	public static int _minus29sdp = 0x7f07026c;

	/**
	 * _minus2sdp at 0x7f07026d closes the _minus names that begin with 2. They run from
	 * _minus20sdp at 0x7f070263 through _minus29sdp at 0x7f07026c.
	 */
	public static int _minus2sdp = 0x7f07026d;

	public static int _minus30sdp = 0x7f07026e;

	public static int _minus31sdp = 0x7f07026f;

	public static int _minus32sdp = 0x7f070270;

	public static int _minus33sdp = 0x7f070271;

	public static int _minus34sdp = 0x7f070272;

	public static int _minus35sdp = 0x7f070273;

	public static int _minus36sdp = 0x7f070274;

	public static int _minus37sdp = 0x7f070275;

	public static int _minus38sdp = 0x7f070276;

	public static int _minus39sdp = 0x7f070277;

	public static int _minus3sdp = 0x7f070278;

	public static int _minus40sdp = 0x7f070279;

	public static int _minus41sdp = 0x7f07027a;

	public static int _minus42sdp = 0x7f07027b;

	public static int _minus43sdp = 0x7f07027c;

	public static int _minus44sdp = 0x7f07027d;

	public static int _minus45sdp = 0x7f07027e;

	public static int _minus46sdp = 0x7f07027f;

	public static int _minus47sdp = 0x7f070280;

	public static int _minus48sdp = 0x7f070281;

	public static int _minus49sdp = 0x7f070282;

	public static int _minus4sdp = 0x7f070283;

	public static int _minus50sdp = 0x7f070284;

	public static int _minus51sdp = 0x7f070285;

	public static int _minus52sdp = 0x7f070286;

	public static int _minus53sdp = 0x7f070287;

	public static int _minus54sdp = 0x7f070288;

	public static int _minus55sdp = 0x7f070289;

	public static int _minus56sdp = 0x7f07028a;

	public static int _minus57sdp = 0x7f07028b;

	public static int _minus58sdp = 0x7f07028c;

	public static int _minus59sdp = 0x7f07028d;

	public static int _minus5sdp = 0x7f07028e;

	/**
	 * _minus60sdp at 0x7f07028f is the highest number among the _minus names. It is followed only
	 * by _minus6sdp through _minus9sdp, because no _minus name has two digits above 60.
	 */
	public static int _minus60sdp = 0x7f07028f;

	public static int _minus6sdp = 0x7f070290;

	public static int _minus7sdp = 0x7f070291;

	public static int _minus8sdp = 0x7f070292;

	/**
	 * _minus9sdp at 0x7f070293 is the last value of the run with no gaps. The _minus names fill
	 * 0x0258 through 0x0293, which is 60 entries.
	 */
	public static int _minus9sdp = 0x7f070293;

	/**
	 * From here on the lower half no longer rises by one per field. actionbarHeight jumps from
	 * 0x0293 to 0x02e6, so no field below can be found by adding an offset to another. These names
	 * still follow the character-code order: '_' (0x5f) sorts before 'a' (0x61), which is why
	 * every underscore name above precedes this one.
	 */
	public static int actionbarHeight = 0x7f0702e6;

	/**
	 * activity_horizontal_margin is 0x7f0702e7, one above actionbarHeight. This is because 'c'
	 * follows 'b' after the shared prefix "act".
	 */
	public static int activity_horizontal_margin = 0x7f0702e7;

	/**
	 * default_big_button_height and default_big_button_width hold the neighbouring values
	 * 0x7f070322 and 0x7f070323. The height comes first because 'h' sorts before 'w'.
	 */
	public static int default_big_button_height = 0x7f070322;

	public static int default_big_button_width = 0x7f070323;

	/**
	 * default_small_button_height is 0x7f070326, three above default_big_button_width. Like the
	 * big pair, the small pair holds neighbouring values, with height before width.
	 */
	public static int default_small_button_height = 0x7f070326;

	public static int default_small_button_width = 0x7f070327;

	/**
	 * icon_recent_app_margin is 0x7f070376. Its position after the default names and before
	 * left_16dp agrees with the character-code order, even though the values in between are
	 * skipped.
	 */
	public static int icon_recent_app_margin = 0x7f070376;

	/**
	 * left_16dp holds 0x7f07037a. As with the numbered names, the 16 in the name has no relation
	 * to this value.
	 */
	public static int left_16dp = 0x7f07037a;

	/**
	 * number_passcode_margin (0x7f07045e) and number_passcode_rectangle_margin (0x7f07045f) are
	 * neighbours. The shorter name comes first because 'm' sorts before 'r'.
	 */
	public static int number_passcode_margin = 0x7f07045e;

	public static int number_passcode_rectangle_margin = 0x7f07045f;

	/**
	 * The four names starting with radius take 0x7f070467 through 0x7f07046a in a row.
	 * radiusWidget precedes radius_48dp because an uppercase 'W' (0x57) sorts before '_' (0x5f).
	 */
	public static int radius = 0x7f070467;

	public static int radiusWidget = 0x7f070468;

	public static int radius_48dp = 0x7f070469;

	public static int radius_expand = 0x7f07046a;

	/**
	 * right_16dp is 0x7f07046b, one above radius_expand. It follows from comparing 'g' with 'd'
	 * after the shared "ri", not from the 16 in its name.
	 */
	public static int right_16dp = 0x7f07046b;

	/**
	 * The textsize names fill 0x7f07046e through 0x7f070473 with no gap. Within the group they run
	 * Content, DayOfMonth, DayOfWeek, Title, TitleWidget and then textsize_search, because an
	 * uppercase letter sorts before '_'.
	 */
	public static int textsizeContent = 0x7f07046e;

	public static int textsizeDayOfMonth = 0x7f07046f;

	public static int textsizeDayOfWeek = 0x7f070470;

	public static int textsizeTitle = 0x7f070471;

	public static int textsizeTitleWidget = 0x7f070472;

	public static int textsize_search = 0x7f070473;

	/**
	 * top_0dp is the last field and has the highest value in the table, 0x7f07047c. The 0 in its
	 * name does not make its value zero or small.
	 */
	public static int top_0dp = 0x7f07047c;
}
