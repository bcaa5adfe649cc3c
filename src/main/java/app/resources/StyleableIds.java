/*
 * Declares a static table with no methods: several hundred int constants whose values run from 0
 * to 73, followed by int arrays of larger int values, some holding one element or none. Nothing in
 * the class ties any constant to any array, so the code that reads them decides which number is
 * used against which array. The constants are compile-time constants that javac copies into every
 * class that reads them. The arrays are built once, in the order written, when the class is first
 * initialized, and every reader then shares those same array objects.
 */
package app.resources;

/**
 * The annotation is kept only in source, so it changes nothing in the compiled class or at run
 * time. It only asks compilers and tools that honor the "all" token not to report warnings
 * anywhere in this class.
 */
@SuppressWarnings("all")
public final class StyleableIds {
	/**
	 * Each index_ field is a constant variable, a static final int with a literal initializer.
	 * javac therefore copies its value into every class that reads it, and reading it does not
	 * initialize this class. A changed value here reaches only callers compiled against the new
	 * class; a caller that is not recompiled keeps the old number.
	 */
	public static final int index_A0 = 3;
	public static final int index_A1 = 24;
	/**
	 * Values are not unique: index_A2 here and index_A4 two lines below both hold 15. After
	 * inlining nothing tells them apart at run time. A switch that uses both as case labels fails
	 * to compile with a duplicate label, because case constants in one switch must differ.
	 */
	public static final int index_A2 = 15;
	public static final int index_A3 = 1;
	public static final int index_A4 = 15;
	public static final int index_A5 = 10;
	public static final int index_A6 = 7;
	public static final int index_A7 = 5;
	public static final int index_A9 = 7;
	/**
	 * The a-suffixed names in this upper-case block climb by one: index_Aa is 59, index_Ba 60,
	 * index_Ca 61. index_Da then jumps to 64, and no constant in the class holds 62 or 63.
	 */
	public static final int index_Aa = 59;
	public static final int index_B0 = 4;
	public static final int index_B1 = 25;
	public static final int index_B2 = 16;
	public static final int index_B3 = 2;
	public static final int index_B4 = 16;
	public static final int index_B6 = 8;
	public static final int index_B7 = 6;
	/**
	 * index_B8 is 0, the first slot of any non-empty array. With a zero-length array such as
	 * attrs_d or attrs_z further down, even index 0 throws ArrayIndexOutOfBoundsException.
	 */
	public static final int index_B8 = 0;
	public static final int index_B9 = 8;
	public static final int index_Ba = 60;
	public static final int index_C0 = 5;
	public static final int index_C1 = 26;
	public static final int index_C2 = 17;
	public static final int index_C4 = 19;
	public static final int index_C6 = 9;
	public static final int index_C8 = 1;
	public static final int index_C9 = 9;
	public static final int index_Ca = 61;
	public static final int index_D0 = 6;
	public static final int index_D1 = 27;
	public static final int index_D2 = 18;
	public static final int index_D4 = 20;
	public static final int index_D5 = 0;
	public static final int index_D6 = 10;
	public static final int index_D7 = 0;
	public static final int index_D8 = 2;
	public static final int index_D9 = 10;
	public static final int index_Da = 64;
	public static final int index_E0 = 7;
	public static final int index_E1 = 28;
	public static final int index_E2 = 19;
	public static final int index_E4 = 21;
	public static final int index_E5 = 1;
	public static final int index_E6 = 11;
	public static final int index_E7 = 2;
	public static final int index_E8 = 3;
	public static final int index_E9 = 11;
	public static final int index_Ea = 65;
	public static final int index_F0 = 8;
	public static final int index_F1 = 29;
	public static final int index_F2 = 20;
	public static final int index_F5 = 2;
	public static final int index_F6 = 12;
	public static final int index_F7 = 3;
	public static final int index_F8 = 4;
	public static final int index_F9 = 12;
	public static final int index_Fa = 66;
	/**
	 * Declarations are sorted by name in character-code order. A shorter name precedes its longer
	 * extensions (index_G before index_G0), digits come before letters, and every upper-case
	 * suffix comes before every lower-case one, which is why index_a0 follows index_Za. The
	 * single-letter names index_G through index_Z hold 0 through 19 in order. Java attaches no
	 * meaning to declaration order for constants.
	 */
	public static final int index_G = 0;
	public static final int index_G0 = 9;
	public static final int index_G1 = 30;
	public static final int index_G2 = 21;
	public static final int index_G4 = 0;
	public static final int index_G5 = 3;
	public static final int index_G6 = 13;
	public static final int index_G7 = 4;
	public static final int index_G8 = 5;
	public static final int index_G9 = 13;
	public static final int index_Ga = 67;
	public static final int index_H = 1;
	public static final int index_H0 = 10;
	public static final int index_H1 = 31;
	public static final int index_H2 = 22;
	public static final int index_H4 = 1;
	public static final int index_H6 = 14;
	public static final int index_H7 = 5;
	public static final int index_H8 = 6;
	public static final int index_H9 = 14;
	public static final int index_Ha = 68;
	public static final int index_I = 2;
	public static final int index_I0 = 11;
	public static final int index_I1 = 32;
	public static final int index_I2 = 23;
	public static final int index_I4 = 2;
	public static final int index_I5 = 0;
	public static final int index_I6 = 15;
	public static final int index_I7 = 6;
	public static final int index_I8 = 7;
	public static final int index_I9 = 15;
	public static final int index_Ia = 69;
	public static final int index_J = 3;
	public static final int index_J0 = 12;
	public static final int index_J1 = 33;
	public static final int index_J4 = 3;
	public static final int index_J5 = 1;
	public static final int index_J7 = 7;
	public static final int index_J8 = 8;
	public static final int index_J9 = 16;
	public static final int index_Ja = 70;
	public static final int index_K = 4;
	public static final int index_K0 = 13;
	public static final int index_K1 = 34;
	public static final int index_K2 = 0;
	public static final int index_K7 = 8;
	public static final int index_K8 = 9;
	public static final int index_K9 = 17;
	public static final int index_Ka = 71;
	public static final int index_L = 5;
	public static final int index_L0 = 14;
	public static final int index_L1 = 35;
	public static final int index_L2 = 1;
	public static final int index_L4 = 1;
	public static final int index_L5 = 0;
	public static final int index_L7 = 9;
	public static final int index_L8 = 10;
	public static final int index_L9 = 18;
	public static final int index_La = 72;
	public static final int index_M = 6;
	public static final int index_M0 = 15;
	public static final int index_M1 = 36;
	public static final int index_M4 = 2;
	public static final int index_M5 = 1;
	public static final int index_M7 = 10;
	public static final int index_M8 = 11;
	public static final int index_M9 = 19;
	/**
	 * index_Ma holds 73, the largest value among the index_ constants. Used as an array index, it
	 * needs an array of at least 74 elements. attrs_s9 below has exactly 74, so 73 is its last
	 * valid slot, while the 29-element attrs_a would throw for it.
	 */
	public static final int index_Ma = 73;
	public static final int index_N = 7;
	public static final int index_N0 = 16;
	public static final int index_N1 = 37;
	public static final int index_N4 = 3;
	public static final int index_N7 = 11;
	public static final int index_N8 = 12;
	public static final int index_N9 = 20;
	public static final int index_O = 8;
	public static final int index_O0 = 17;
	public static final int index_O1 = 39;
	public static final int index_O4 = 4;
	public static final int index_O7 = 12;
	public static final int index_O8 = 13;
	public static final int index_O9 = 21;
	/**
	 * The a-suffixed names do not form one sequence. index_Oa drops to 0, index_Pa and index_Qa
	 * continue with 1 and 2, and index_Ta restarts at 0. The suffix alone therefore says nothing
	 * about the size of the value.
	 */
	public static final int index_Oa = 0;
	public static final int index_P = 9;
	public static final int index_P0 = 18;
	public static final int index_P1 = 40;
	public static final int index_P4 = 5;
	public static final int index_P5 = 0;
	public static final int index_P7 = 13;
	public static final int index_P8 = 14;
	public static final int index_P9 = 22;
	public static final int index_Pa = 1;
	public static final int index_Q = 10;
	public static final int index_Q0 = 19;
	public static final int index_Q1 = 41;
	public static final int index_Q4 = 7;
	public static final int index_Q5 = 1;
	public static final int index_Q7 = 14;
	public static final int index_Q8 = 15;
	public static final int index_Q9 = 23;
	public static final int index_Qa = 2;
	public static final int index_R = 11;
	public static final int index_R0 = 20;
	/**
	 * index_R3 is 0, the same value as index_R6 further on and as many other constants. Two names
	 * with equal values select the same slot of whatever array they are applied to.
	 */
	public static final int index_R3 = 0;
	public static final int index_R4 = 8;
	public static final int index_R5 = 2;
	public static final int index_R6 = 0;
	public static final int index_R7 = 15;
	public static final int index_R8 = 16;
	public static final int index_R9 = 24;
	public static final int index_S = 12;
	public static final int index_S0 = 21;
	public static final int index_S1 = 0;
	public static final int index_S3 = 1;
	public static final int index_S4 = 9;
	public static final int index_S7 = 16;
	public static final int index_S8 = 17;
	public static final int index_S9 = 25;
	public static final int index_T = 13;
	public static final int index_T0 = 23;
	public static final int index_T1 = 1;
	public static final int index_T3 = 2;
	public static final int index_T4 = 10;
	public static final int index_T5 = 0;
	public static final int index_T7 = 17;
	public static final int index_T8 = 18;
	public static final int index_T9 = 26;
	public static final int index_Ta = 0;
	public static final int index_U = 14;
	public static final int index_U1 = 2;
	public static final int index_U5 = 1;
	public static final int index_U7 = 18;
	public static final int index_U8 = 19;
	public static final int index_U9 = 27;
	public static final int index_Ua = 1;
	public static final int index_V = 15;
	public static final int index_V1 = 3;
	public static final int index_V4 = 0;
	public static final int index_V5 = 2;
	public static final int index_V6 = 0;
	public static final int index_V7 = 19;
	public static final int index_V8 = 20;
	public static final int index_V9 = 28;
	public static final int index_Va = 2;
	public static final int index_W = 16;
	public static final int index_W1 = 4;
	public static final int index_W3 = 0;
	public static final int index_W4 = 1;
	public static final int index_W7 = 20;
	public static final int index_W8 = 21;
	public static final int index_W9 = 29;
	public static final int index_Wa = 3;
	public static final int index_X = 17;
	public static final int index_X0 = 3;
	public static final int index_X1 = 5;
	public static final int index_X3 = 1;
	public static final int index_X4 = 2;
	public static final int index_X7 = 21;
	public static final int index_X8 = 22;
	public static final int index_X9 = 30;
	public static final int index_Xa = 4;
	public static final int index_Y = 18;
	public static final int index_Y1 = 6;
	public static final int index_Y3 = 2;
	public static final int index_Y4 = 3;
	public static final int index_Y5 = 0;
	public static final int index_Y6 = 0;
	public static final int index_Y7 = 22;
	public static final int index_Y8 = 23;
	public static final int index_Y9 = 31;
	public static final int index_Ya = 5;
	public static final int index_Z = 19;
	public static final int index_Z0 = 0;
	public static final int index_Z2 = 0;
	public static final int index_Z3 = 3;
	public static final int index_Z4 = 4;
	public static final int index_Z5 = 1;
	public static final int index_Z7 = 23;
	public static final int index_Z8 = 24;
	public static final int index_Z9 = 32;
	public static final int index_Za = 6;
	/**
	 * index_a0 holds 20, the same value as index_R0 far above. Java performs no check for such
	 * overlaps between constants, so an edit that makes two values equal, or makes them differ,
	 * goes unnoticed by the compiler.
	 */
	public static final int index_a0 = 20;
	public static final int index_a2 = 0;
	public static final int index_a3 = 1;
	public static final int index_a4 = 4;
	public static final int index_a5 = 5;
	public static final int index_a6 = 2;
	public static final int index_a8 = 24;
	public static final int index_a9 = 25;
	/**
	 * index_aa is 33, the start of a lower-case run that climbs by one through index_za at 58.
	 * Together with the upper-case run from index_Aa at 59 to index_Ma at 73, every value from 33
	 * to 73 is held by exactly one of these names, except 62 and 63, which none holds.
	 */
	public static final int index_aa = 33;
	public static final int index_ab = 7;
	public static final int index_b0 = 21;
	public static final int index_b2 = 1;
	public static final int index_b5 = 6;
	public static final int index_b6 = 3;
	public static final int index_b8 = 25;
	public static final int index_b9 = 26;
	public static final int index_ba = 34;
	public static final int index_bb = 8;
	public static final int index_c0 = 22;
	public static final int index_c1 = 0;
	public static final int index_c2 = 2;
	public static final int index_c3 = 0;
	public static final int index_c5 = 7;
	public static final int index_c6 = 4;
	public static final int index_c7 = 0;
	public static final int index_c8 = 26;
	public static final int index_ca = 35;
	public static final int index_d0 = 23;
	public static final int index_d1 = 1;
	public static final int index_d3 = 1;
	public static final int index_d4 = 0;
	public static final int index_d5 = 8;
	public static final int index_d7 = 1;
	public static final int index_d8 = 27;
	public static final int index_d9 = 0;
	public static final int index_da = 36;
	public static final int index_e0 = 24;
	public static final int index_e1 = 2;
	public static final int index_e2 = 0;
	public static final int index_e3 = 2;
	public static final int index_e4 = 1;
	public static final int index_e5 = 9;
	public static final int index_e7 = 2;
	public static final int index_e8 = 28;
	public static final int index_e9 = 1;
	public static final int index_ea = 37;
	public static final int index_f0 = 25;
	public static final int index_f1 = 3;
	public static final int index_f2 = 1;
	public static final int index_f3 = 3;
	public static final int index_f4 = 2;
	public static final int index_f7 = 3;
	public static final int index_f8 = 29;
	public static final int index_f9 = 2;
	public static final int index_fa = 38;
	public static final int index_g0 = 26;
	public static final int index_g1 = 4;
	public static final int index_g3 = 4;
	public static final int index_g4 = 3;
	public static final int index_g5 = 0;
	public static final int index_g7 = 4;
	public static final int index_g9 = 3;
	public static final int index_ga = 39;
	public static final int index_h1 = 5;
	public static final int index_h2 = 0;
	public static final int index_h3 = 5;
	public static final int index_h4 = 4;
	public static final int index_h5 = 1;
	public static final int index_h7 = 5;
	public static final int index_h9 = 4;
	public static final int index_ha = 40;
	public static final int index_i0 = 1;
	public static final int index_i1 = 6;
	public static final int index_i2 = 1;
	public static final int index_i3 = 6;
	public static final int index_i4 = 5;
	public static final int index_i5 = 2;
	public static final int index_i7 = 6;
	public static final int index_i8 = 0;
	public static final int index_i9 = 5;
	public static final int index_ia = 41;
	public static final int index_j0 = 2;
	public static final int index_j1 = 7;
	public static final int index_j2 = 2;
	public static final int index_j3 = 7;
	public static final int index_j4 = 6;
	public static final int index_j5 = 3;
	public static final int index_j7 = 7;
	public static final int index_j8 = 1;
	public static final int index_j9 = 6;
	public static final int index_ja = 42;
	public static final int index_k0 = 3;
	public static final int index_k1 = 8;
	public static final int index_k3 = 8;
	public static final int index_k5 = 4;
	public static final int index_k7 = 8;
	public static final int index_k8 = 2;
	public static final int index_k9 = 7;
	public static final int index_ka = 43;
	/**
	 * index_l starts another short run: index_l, index_m and index_n through index_t hold 0 to 8.
	 * index_w, index_x and index_y later restart at 0, 1 and 2, so the same small numbers recur
	 * under many names.
	 */
	public static final int index_l = 0;
	public static final int index_l0 = 4;
	public static final int index_l1 = 9;
	public static final int index_l2 = 0;
	public static final int index_l3 = 9;
	public static final int index_l4 = 0;
	public static final int index_l5 = 5;
	public static final int index_l7 = 9;
	public static final int index_l8 = 3;
	public static final int index_l9 = 8;
	public static final int index_la = 44;
	public static final int index_m = 1;
	public static final int index_m0 = 5;
	public static final int index_m1 = 10;
	public static final int index_m2 = 1;
	public static final int index_m3 = 10;
	public static final int index_m4 = 1;
	public static final int index_m5 = 6;
	public static final int index_m8 = 4;
	public static final int index_m9 = 9;
	public static final int index_ma = 45;
	public static final int index_n = 2;
	public static final int index_n0 = 6;
	public static final int index_n1 = 11;
	public static final int index_n2 = 2;
	public static final int index_n3 = 11;
	public static final int index_n4 = 2;
	public static final int index_n5 = 7;
	public static final int index_n6 = 0;
	public static final int index_n7 = 0;
	public static final int index_n8 = 5;
	public static final int index_n9 = 10;
	public static final int index_na = 46;
	public static final int index_o = 3;
	public static final int index_o0 = 7;
	public static final int index_o1 = 12;
	public static final int index_o2 = 3;
	public static final int index_o3 = 12;
	public static final int index_o4 = 3;
	public static final int index_o5 = 11;
	public static final int index_o6 = 1;
	public static final int index_o7 = 1;
	public static final int index_o8 = 6;
	public static final int index_o9 = 12;
	public static final int index_oa = 47;
	public static final int index_p = 4;
	public static final int index_p0 = 8;
	public static final int index_p1 = 13;
	public static final int index_p2 = 4;
	/**
	 * index_p3 jumps from index_o3's 12 to 15, and index_q3 continues with 16. No 3-suffixed
	 * constant holds 13 or 14.
	 */
	public static final int index_p3 = 15;
	public static final int index_p4 = 4;
	public static final int index_p5 = 12;
	public static final int index_p6 = 2;
	public static final int index_p7 = 2;
	public static final int index_p8 = 7;
	public static final int index_p9 = 14;
	public static final int index_pa = 48;
	public static final int index_q = 5;
	public static final int index_q0 = 9;
	public static final int index_q1 = 14;
	public static final int index_q2 = 5;
	public static final int index_q3 = 16;
	public static final int index_q4 = 5;
	public static final int index_q6 = 3;
	public static final int index_q7 = 3;
	public static final int index_q8 = 8;
	public static final int index_qa = 49;
	public static final int index_r = 6;
	public static final int index_r1 = 15;
	public static final int index_r2 = 6;
	public static final int index_r4 = 6;
	public static final int index_r5 = 0;
	public static final int index_r6 = 4;
	public static final int index_r7 = 4;
	public static final int index_r8 = 9;
	public static final int index_r9 = 0;
	public static final int index_ra = 50;
	public static final int index_s = 7;
	public static final int index_s1 = 16;
	public static final int index_s2 = 7;
	public static final int index_s3 = 0;
	public static final int index_s4 = 7;
	public static final int index_s5 = 1;
	public static final int index_s7 = 5;
	public static final int index_sa = 51;
	public static final int index_t = 8;
	public static final int index_t0 = 0;
	public static final int index_t1 = 17;
	public static final int index_t2 = 8;
	public static final int index_t4 = 8;
	public static final int index_t5 = 2;
	public static final int index_t6 = 0;
	public static final int index_t7 = 6;
	public static final int index_t9 = 0;
	public static final int index_ta = 52;
	public static final int index_u0 = 1;
	public static final int index_u1 = 18;
	public static final int index_u2 = 9;
	public static final int index_u3 = 0;
	public static final int index_u4 = 9;
	public static final int index_u5 = 3;
	public static final int index_u6 = 1;
	public static final int index_u7 = 9;
	public static final int index_u9 = 1;
	public static final int index_ua = 53;
	public static final int index_v0 = 2;
	public static final int index_v1 = 19;
	public static final int index_v2 = 10;
	public static final int index_v3 = 1;
	public static final int index_v4 = 10;
	public static final int index_v5 = 4;
	public static final int index_v6 = 2;
	public static final int index_v7 = 10;
	public static final int index_v9 = 2;
	public static final int index_va = 54;
	/**
	 * index_w restarts at 0, directly after index_va at 54. Adjacent declarations carry no promise
	 * of adjacent or increasing values.
	 */
	public static final int index_w = 0;
	public static final int index_w1 = 20;
	public static final int index_w2 = 11;
	public static final int index_w4 = 11;
	public static final int index_w5 = 6;
	public static final int index_w6 = 3;
	public static final int index_w9 = 3;
	public static final int index_wa = 55;
	public static final int index_x = 1;
	public static final int index_x0 = 0;
	public static final int index_x1 = 21;
	public static final int index_x2 = 12;
	public static final int index_x4 = 12;
	public static final int index_x5 = 7;
	public static final int index_x6 = 4;
	public static final int index_x7 = 2;
	public static final int index_x9 = 4;
	public static final int index_xa = 56;
	public static final int index_y = 2;
	public static final int index_y0 = 1;
	public static final int index_y1 = 22;
	public static final int index_y2 = 13;
	public static final int index_y4 = 13;
	public static final int index_y5 = 8;
	public static final int index_y6 = 5;
	public static final int index_y7 = 3;
	public static final int index_y9 = 5;
	public static final int index_ya = 57;
	public static final int index_z0 = 2;
	public static final int index_z1 = 23;
	public static final int index_z2 = 14;
	public static final int index_z3 = 0;
	public static final int index_z4 = 14;
	public static final int index_z5 = 9;
	public static final int index_z6 = 6;
	public static final int index_z7 = 4;
	public static final int index_z9 = 6;
	/**
	 * index_za, at 58, is the last constant variable. Everything after it is an array field, and
	 * array fields are not inlined into callers.
	 */
	public static final int index_za = 58;

	/**
	 * Unlike the constants above, the attrs_ fields are filled by the static initializer. The
	 * first read of any one of them initializes the class and creates every array in the order
	 * written. final fixes only the field's reference: the elements stay writable, and since each
	 * field holds one shared array, a write through any reference is seen by every reader. attrs_a
	 * has 29 elements in ascending order, so attrs_a[24] is 2130969665, and any index from 29 up
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static final int[] attrs_a = { 2130968666, 2130968674, 2130968675, 2130968925, 2130968926, 2130968927,
			2130968928, 2130968929, 2130968930, 2130968974, 2130969014, 2130969018, 2130969057, 2130969194,
			2130969203, 2130969209, 2130969210, 2130969214, 2130969235, 2130969272, 2130969399, 2130969567,
			2130969640, 2130969664, 2130969665, 2130969862, 2130969866, 2130970052, 2130970066 };
	/**
	 * A one-element array, so only index 0 is valid and yields 16842931. Any non-zero index
	 * throws. The same value also sits at index 0 of attrs_T2, attrs_K6 and attrs_P3.
	 */
	public static final int[] attrs_b = { 16842931 };
	public static final int[] attrs_c = { 16843071 };
	/**
	 * attrs_d has length zero: a loop over it runs no iterations, and every index, including 0,
	 * throws. attrs_z below is also empty but is a separate array object, so attrs_d == attrs_z is
	 * false while Arrays.equals(attrs_d, attrs_z) is true.
	 */
	public static final int[] attrs_d = {};
	/**
	 * attrs_e shares five of its six values with attrs_a, but at different positions: 2130969194
	 * is attrs_e[3] yet attrs_a[13]. A position found in one array cannot be reused for another,
	 * even when both contain the same value.
	 */
	public static final int[] attrs_e = { 2130968666, 2130968674, 2130968833, 2130969194, 2130969866, 2130970066 };
	public static final int[] attrs_f = { 2130969092, 2130969242 };
	public static final int[] attrs_g = { 16842994, 2130968745, 2130968748, 2130969388, 2130969389, 2130969562,
			2130969777, 2130969785 };
	/**
	 * attrs_h holds exactly the same six values, in the same order, as attrs_u8 further down. Each
	 * initializer creates its own array, so the two are equal by Arrays.equals but not by ==.
	 * Writing into one leaves the other unchanged.
	 */
	public static final int[] attrs_h = { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
	/**
	 * attrs_i has two elements: 16842960 at index 0 and 16843161 at index 1. 16843161 is also
	 * attrs_j[0] and the only element of attrs_v8, so the same value sits at index 1 here and at
	 * index 0 in the other two arrays.
	 */
	public static final int[] attrs_i = { 16842960, 16843161 };
	public static final int[] attrs_j = { 16843161, 16843849, 16843850, 16843851 };
	public static final int[] attrs_k = { 16842964, 16843919, 16844096, 2130969057, 2130969093, 2130969377,
			2130969378, 2130969379, 2130969851 };
	public static final int[] attrs_u = { 2130969842, 2130969843, 2130969847, 2130969848 };
	public static final int[] attrs_v = { 2130969373, 2130969374, 2130969375 };
	public static final int[] attrs_z = {};
	public static final int[] attrs_A = { 16843033, 2130969828, 2130970049, 2130970050 };
	public static final int[] attrs_B = { 16843074, 2130970033, 2130970034, 2130970035 };
	/**
	 * attrs_C and attrs_D both start with 16842804 at index 0, and their contents differ after
	 * that. attrs_D has 22 elements and ends with the same four values that close attrs_c9. Those
	 * values sit at indices 18 to 21 in attrs_D but at indices 12 to 15 in attrs_c9.
	 */
	public static final int[] attrs_C = { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
	public static final int[] attrs_D = { 16842804, 2130968658, 2130968659, 2130968660, 2130968661, 2130968662,
			2130969030, 2130969031, 2130969032, 2130969033, 2130969035, 2130969036, 2130969037, 2130969038,
			2130969063, 2130969131, 2130969167, 2130969177, 2130969301, 2130969381, 2130969944, 2130970002 };
	/**
	 * attrs_E is the longest array here, with 127 elements in ascending order, so every index_
	 * constant above (the largest is 73) is within its bounds. Its values from 2130968579 to
	 * 2130968611 are consecutive except for 2130968592, which is missing. As a result, attrs_E[15]
	 * is 2130968593 rather than 2130968579 + 13.
	 */
	public static final int[] attrs_E = { 16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582,
			2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590,
			2130968591, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599,
			2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607,
			2130968608, 2130968609, 2130968610, 2130968611, 2130968617, 2130968627, 2130968628, 2130968629,
			2130968630, 2130968656, 2130968718, 2130968737, 2130968738, 2130968739, 2130968740, 2130968741,
			2130968750, 2130968751, 2130968779, 2130968790, 2130968847, 2130968848, 2130968849, 2130968852,
			2130968853, 2130968854, 2130968855, 2130968880, 2130968882, 2130968907, 2130968940, 2130969004,
			2130969010, 2130969011, 2130969020, 2130969025, 2130969043, 2130969044, 2130969053, 2130969054,
			2130969056, 2130969209, 2130969228, 2130969384, 2130969385, 2130969386, 2130969387, 2130969390,
			2130969391, 2130969392, 2130969393, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398,
			2130969602, 2130969603, 2130969604, 2130969639, 2130969641, 2130969672, 2130969674, 2130969675,
			2130969676, 2130969718, 2130969723, 2130969725, 2130969726, 2130969813, 2130969814, 2130969898,
			2130969967, 2130969969, 2130969970, 2130969971, 2130969973, 2130969974, 2130969975, 2130969976,
			2130969987, 2130969989, 2130970070, 2130970071, 2130970074, 2130970075, 2130970117, 2130970133,
			2130970134, 2130970135, 2130970136, 2130970137, 2130970138, 2130970139, 2130970140, 2130970141,
			2130970142 };
	public static final int[] attrs_F = { 2130968654, 2130968667, 2130968680, 2130968681, 2130968682, 2130968683,
			2130968684, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692,
			2130968693, 2130968694, 2130968695, 2130968696, 2130969211, 2130969212, 2130969300, 2130969476,
			2130969480, 2130969577, 2130969579, 2130970114, 2130970115 };
	public static final int[] attrs_h0 = { 16843065, 2130969199, 2130969236, 2130969241, 2130969491, 2130969768,
			2130969770, 2130970083, 2130970086, 2130970093 };
	public static final int[] attrs_r0 = { 2130968625, 2130968676, 2130969057, 2130969111, 2130969112, 2130969113,
			2130969114, 2130969115, 2130969116, 2130969117, 2130969204, 2130969485, 2130969566, 2130969593,
			2130969595, 2130969597, 2130969686 };
	public static final int[] attrs_s0 = { 16843072, 2130968915, 2130969266, 2130969734, 2130969742 };
	/**
	 * attrs_w0 contains the run 2130969423, 2130969424, 2130969425, 2130969593, 2130969595,
	 * 2130969597, 2130969601. attrs_H3 below holds the same seven values plus 2130969599, so any
	 * position after the first six differs between the two.
	 */
	public static final int[] attrs_w0 = { 16843039, 16843040, 16843840, 2130968676, 2130968703, 2130968704,
			2130968705, 2130968706, 2130968707, 2130968709, 2130968710, 2130968711, 2130968712, 2130969187,
			2130969423, 2130969424, 2130969425, 2130969593, 2130969595, 2130969597, 2130969601, 2130969734,
			2130969742, 2130969767 };
	public static final int[] attrs_U0 = { 2130968634 };
	public static final int[] attrs_V0 = { 2130969671, 2130969765 };
	public static final int[] attrs_W0 = { 16843071, 16843072, 2130968754, 2130968755, 2130968756, 2130968758,
			2130968759, 2130968760, 2130968931, 2130968932, 2130968934, 2130968935, 2130968937 };
	/**
	 * attrs_Y0 holds eleven consecutive values, so element i equals 2130968762 + i. For example,
	 * attrs_Y0[10] is 2130968772, and attrs_Y0[11] throws.
	 */
	public static final int[] attrs_Y0 = { 2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767,
			2130968768, 2130968769, 2130968770, 2130968771, 2130968772 };
	public static final int[] attrs_a1 = { 16843016, 2130968776, 2130968777, 2130968778 };
	/**
	 * attrs_b1 has 42 elements. The first seven are the small values below 16843300, and the rest
	 * are the large ones, all in ascending order.
	 */
	public static final int[] attrs_b1 = { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237,
			2130968782, 2130968783, 2130968787, 2130968788, 2130968791, 2130968792, 2130968793, 2130968795,
			2130968796, 2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 2130968806, 2130968807,
			2130968808, 2130968810, 2130968826, 2130968827, 2130968828, 2130968829, 2130968830, 2130968831,
			2130968832, 2130969077, 2130969201, 2130969215, 2130969220, 2130969690, 2130969734, 2130969742,
			2130969773, 2130969991, 2130970007 };
	public static final int[] attrs_R1 = { 2130968781, 2130968802, 2130968803, 2130968804, 2130969728, 2130969786,
			2130969788 };
	public static final int[] attrs_Z1 = { 2130969237, 2130969239, 2130969240 };
	public static final int[] attrs_d2 = { 2130968822, 2130968825 };
	public static final int[] attrs_g2 = { 2130968823, 2130969454, 2130969729 };
	public static final int[] attrs_k2 = { 2130968837, 2130968838, 2130968839, 2130968938, 2130969095, 2130969096,
			2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969110, 2130969179,
			2130969479, 2130969712, 2130969714, 2130969852, 2130970052, 2130970054, 2130970055, 2130970062,
			2130970065, 2130970068 };
	public static final int[] attrs_J2 = { 2130969311, 2130969312 };
	public static final int[] attrs_M2 = { 16843173, 16843551, 16844359, 2130968635, 2130969296 };
	public static final int[] attrs_N2 = { 16843015, 2130968742, 2130968752, 2130968753 };
	public static final int[] attrs_O2 = { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000,
			16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554,
			16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
			2130968639, 2130968642, 2130968698, 2130968699, 2130968700, 2130968774, 2130968920, 2130968921,
			2130969029, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153,
			2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969161, 2130969162,
			2130969163, 2130969164, 2130969165, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317,
			2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325,
			2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333,
			2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341,
			2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349,
			2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969355, 2130969356, 2130969357,
			2130969358, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366,
			2130969367, 2130969368, 2130969371, 2130969376, 2130969556, 2130969557, 2130969610, 2130969618,
			2130969633, 2130969666, 2130969667, 2130969668, 2130970096, 2130970098, 2130970100, 2130970122 };
	/**
	 * attrs_O2, attrs_P2 and attrs_R2 overlap heavily but not fully, so equal positions in them
	 * generally hold different values. For example, attrs_P2 starts 16842948, 16842965 while
	 * attrs_O2 starts 16842948, 16842960, so index 1 already differs.
	 */
	public static final int[] attrs_P2 = { 16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972,
			16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071,
			16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968698,
			2130968699, 2130968700, 2130968774, 2130968814, 2130968815, 2130968816, 2130968817, 2130968818,
			2130968917, 2130968920, 2130968921, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151,
			2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159,
			2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969305, 2130969313, 2130969314,
			2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322,
			2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330,
			2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338,
			2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346,
			2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354,
			2130969355, 2130969356, 2130969357, 2130969358, 2130969360, 2130969361, 2130969362, 2130969363,
			2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969371, 2130969372, 2130969376 };
	public static final int[] attrs_Q2 = { 2130968923, 2130969632 };
	/**
	 * attrs_R2 lacks 2130969331, which both attrs_O2 and attrs_P2 contain: its run jumps from
	 * 2130969330 straight to 2130969332. From that point on, an offset counted in one of these
	 * arrays lands on a different value in the other.
	 */
	public static final int[] attrs_R2 = { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000,
			16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552,
			16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702,
			16843770, 16843840, 2130968639, 2130968642, 2130968698, 2130968699, 2130968700, 2130968774,
			2130968916, 2130968920, 2130968921, 2130969002, 2130969029, 2130969147, 2130969148, 2130969149,
			2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157,
			2130969158, 2130969159, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969313,
			2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321,
			2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329,
			2130969330, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338,
			2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346,
			2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969355,
			2130969356, 2130969357, 2130969358, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364,
			2130969365, 2130969366, 2130969367, 2130969368, 2130969371, 2130969376, 2130969556, 2130969557,
			2130969610, 2130969618, 2130969633, 2130969668, 2130970098, 2130970100 };
	public static final int[] attrs_S2 = { 2130969295, 2130969850 };
	public static final int[] attrs_T2 = { 16842931, 2130969308, 2130969309, 2130969310, 2130969359, 2130969369,
			2130969370 };
	/**
	 * attrs_U2 runs 2130968968 to 2130968973 and then resumes at 2130968975, leaving out
	 * 2130968974. That missing value is attrs_a[9].
	 */
	public static final int[] attrs_U2 = { 2130968653, 2130968968, 2130968969, 2130968970, 2130968971, 2130968972,
			2130968973, 2130968975, 2130968976, 2130968977, 2130969487 };
	public static final int[] attrs_V2 = { 2130968649, 2130968650, 2130968697, 2130968846, 2130969034, 2130969185,
			2130969812, 2130970014 };
	/**
	 * The single value 2130969057 also appears in attrs_a, attrs_k, attrs_X2 and several other
	 * arrays, at varying indices: attrs_a[12], attrs_k[3], attrs_X2[1].
	 */
	public static final int[] attrs_W2 = { 2130969057 };
	public static final int[] attrs_X2 = { 2130968836, 2130969057, 2130969103, 2130969104, 2130969201, 2130969773,
			2130969778 };
	public static final int[] attrs_Y2 = { 2130968701, 2130968702 };
	public static final int[] attrs_b3 = { 16842766, 2130968676, 2130968677, 2130968717, 2130969057, 2130969077,
			2130969118, 2130969119, 2130969201, 2130969213, 2130969478, 2130969657, 2130969690, 2130969734,
			2130969742, 2130969773, 2130970109 };
	/**
	 * attrs_r3 is attrs_Y2 without its second element. Both give 2130968701 at index 0, but only
	 * attrs_Y2 has an index 1.
	 */
	public static final int[] attrs_r3 = { 2130968701 };
	public static final int[] attrs_t3 = { 2130969283, 2130969382 };
	public static final int[] attrs_w3 = { 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173,
			2130969174, 2130969175 };
	public static final int[] attrs_x3 = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969166,
			2130969176, 2130969177, 2130969178, 2130970105 };
	public static final int[] attrs_y3 = { 16843017, 16843264, 2130969181 };
	/**
	 * attrs_D3 is attrs_C3 with its middle value removed, so 16842961 is attrs_C3[2] but
	 * attrs_D3[1]. Both arrays are ascending with no repeats, which java.util.Arrays.binarySearch
	 * requires. binarySearch(attrs_C3, 16842961) probes index 1, finds a smaller value, moves to 2
	 * and returns 2; on attrs_D3 it returns 1.
	 */
	public static final int[] attrs_C3 = { 16842755, 16842960, 16842961 };
	public static final int[] attrs_D3 = { 16842755, 16842961 };
	public static final int[] attrs_E3 = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
			16843275, 16844048, 16844049, 16844050, 16844051 };
	public static final int[] attrs_F3 = { 16843173, 16844052 };
	public static final int[] attrs_G3 = { 2130968637, 2130968714, 2130968736, 2130968939, 2130968961, 2130969229,
			2130969230, 2130969231, 2130969233, 2130969590, 2130969692, 2130969698, 2130969708, 2130970124 };
	/**
	 * attrs_H3 is attrs_w0's seven-value run with 2130969599 inserted at index 6. As a result,
	 * 2130969601 is attrs_H3[7] but sits at a different index in attrs_w0.
	 */
	public static final int[] attrs_H3 = { 2130969423, 2130969424, 2130969425, 2130969593, 2130969595, 2130969597,
			2130969599, 2130969601 };
	/**
	 * attrs_I3 has 19 elements. Its values at indices 1 to 11 match attrs_cb[0] to attrs_cb[10]
	 * further down, so the same value sits one index lower in attrs_cb.
	 */
	public static final int[] attrs_I3 = { 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557,
			16843558, 16843559, 16843560, 16843770, 16843840, 2130968967, 2130969183, 2130969556, 2130969558,
			2130970096, 2130970098, 2130970100 };
	/**
	 * attrs_J3 and attrs_L3 both have 21 elements and share their first 16 values. After that they
	 * are offset by one: attrs_J3[16] is 2130970126, while attrs_L3[16] is 2130970125 and
	 * attrs_L3[17] is 2130970126.
	 */
	public static final int[] attrs_J3 = { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
			16843560, 16843770, 16843840, 2130968967, 2130969183, 2130969556, 2130969558, 2130970098, 2130970100,
			2130970126, 2130970127, 2130970128, 2130970129, 2130970130 };
	public static final int[] attrs_K3 = { 2130968967, 2130969029, 2130969183, 2130969293, 2130969558, 2130969610,
			2130969612, 2130969613, 2130969614, 2130969615, 2130969789, 2130970098 };
	public static final int[] attrs_L3 = { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
			16843560, 16843770, 16843840, 2130968967, 2130969183, 2130969556, 2130969558, 2130970098, 2130970100,
			2130970125, 2130970126, 2130970127, 2130970128, 2130970129 };
	public static final int[] attrs_M3 = { 2130969183, 2130969558, 2130969559, 2130969560, 2130969580, 2130969582,
			2130969583, 2130970102, 2130970103, 2130970104, 2130970119, 2130970120, 2130970121 };
	public static final int[] attrs_N3 = { 16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
			16843701, 16843702, 2130968698, 2130968699, 2130968700, 2130968774, 2130968920, 2130968921,
			2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320,
			2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328,
			2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336,
			2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344,
			2130969345, 2130969346, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353,
			2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969360, 2130969361, 2130969362,
			2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969371, 2130969376,
			2130969477, 2130969482, 2130969490, 2130969494 };
	public static final int[] attrs_O3 = { 16842927, 16842948, 16843046, 16843047, 16843048, 2130969018,
			2130969023, 2130969483, 2130969771 };
	public static final int[] attrs_P3 = { 16842931, 16842996, 16842997, 16843137 };
	public static final int[] attrs_Q3 = { 2130969234, 2130969238, 2130970092 };
	public static final int[] attrs_U3 = { 16843436, 16843437 };
	public static final int[] attrs_V3 = { 2130968669, 2130968670, 2130968671, 2130968672, 2130968676 };
	/**
	 * attrs_b4 holds six consecutive values, so attrs_b4[i] is 2130969426 + i. Valid indices run
	 * from 0 to 5.
	 */
	public static final int[] attrs_b4 = { 2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969431 };
	public static final int[] attrs_c4 = { 16843296, 16843916, 2130969042, 2130969781, 2130969782, 2130969783,
			2130969784 };
	public static final int[] attrs_k4 = { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968676,
			2130968677, 2130968948, 2130969057, 2130969214, 2130969216, 2130969217, 2130969218, 2130969221,
			2130969222, 2130969690, 2130969734, 2130969742, 2130969854, 2130969855, 2130970067 };
	public static final int[] attrs_F4 = { 16842766, 2130968780, 2130969728, 2130969788 };
	public static final int[] attrs_K4 = { 16843277, 2130968676, 2130968980, 2130968981, 2130968982, 2130968983,
			2130969573, 2130969673, 2130970143, 2130970144, 2130970145 };
	public static final int[] attrs_U4 = { 16843191, 16843192, 16843193, 16843194, 2130969264, 2130969276,
			2130969277, 2130969284, 2130969285, 2130969290 };
	public static final int[] attrs_f5 = { 16843237, 2130968757, 2130968782, 2130968784, 2130968785, 2130968786,
			2130968787, 2130969690, 2130969734, 2130969742, 2130969844, 2130969854, 2130969855 };
	/**
	 * attrs_q5 has 11 elements. Its values at indices 5 and 10, 2130968752 and 2130970111, are the
	 * two values of attrs_H5 below, where they sit at indices 0 and 1.
	 */
	public static final int[] attrs_q5 = { 16843015, 2130968742, 2130968744, 2130968746, 2130968747, 2130968752,
			2130968773, 2130968789, 2130969081, 2130969088, 2130970111 };
	public static final int[] attrs_B5 = { 2130969845, 2130969846 };
	public static final int[] attrs_C5 = { 2130969019, 2130969021, 2130969022, 2130969024, 2130969302 };
	public static final int[] attrs_H5 = { 2130968752, 2130970111 };
	/**
	 * The pair 2130969734, 2130969742 recurs adjacent and in this order in many arrays, for
	 * example attrs_s0, attrs_b1, attrs_h8 and attrs_s9. It sits at indices 0 and 1 here and at
	 * the tail or middle elsewhere.
	 */
	public static final int[] attrs_K5 = { 2130969734, 2130969742 };
	public static final int[] attrs_N5 = { 2130970018, 2130970019, 2130970020, 2130970021, 2130970087, 2130970088,
			2130970089 };
	/**
	 * attrs_O5 and attrs_S5 differ only in their first element. Indices 1 and 2 give the same
	 * values in both arrays.
	 */
	public static final int[] attrs_O5 = { 16843958, 16844159, 2130969381 };
	public static final int[] attrs_S5 = { 16842804, 16844159, 2130969381 };
	public static final int[] attrs_W5 = { 2130968676, 2130968824, 2130969294 };
	public static final int[] attrs_X5 = { 2130969400, 2130969402, 2130969566, 2130969863, 2130970053 };
	public static final int[] attrs_d6 = { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
	public static final int[] attrs_e6 = { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231,
			16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614,
			2130968636, 2130968924, 2130969221, 2130969222, 2130969578, 2130969769, 2130970077 };
	public static final int[] attrs_f6 = { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057,
			2130969655, 2130969856 };
	public static final int[] attrs_g6 = { 2130969495, 2130969496, 2130969497, 2130969498, 2130969499, 2130969500 };
	public static final int[] attrs_h6 = { 2130968639, 2130968642, 2130969029, 2130969555, 2130969557, 2130969610,
			2130969666, 2130969667, 2130969668, 2130970098 };
	public static final int[] attrs_i6 = { 2130969581, 2130969584 };
	public static final int[] attrs_j6 = { 2130968646, 2130968964, 2130969305, 2130969516, 2130969556, 2130969774 };
	public static final int[] attrs_k6 = { 2130968993, 2130969306 };
	public static final int[] attrs_l6 = { 2130969941, 2130969942, 2130969943 };
	public static final int[] attrs_m6 = { 16843093, 16843097, 16843173, 2130969422, 2130969734 };
	public static final int[] attrs_s6 = { 2130968615, 2130968676, 2130969057, 2130969262, 2130969263, 2130969268,
			2130969269, 2130969273, 2130969274, 2130969275, 2130969287, 2130969288, 2130969289, 2130969290,
			2130969299, 2130969484 };
	public static final int[] attrs_J6 = { 2130969193, 2130969271, 2130969486, 2130969593, 2130969599, 2130969601,
			2130969734, 2130969742 };
	public static final int[] attrs_K6 = { 16842931, 16842964, 16842973, 16843039, 2130968720, 2130969021,
			2130969022, 2130969040, 2130969057, 2130969193, 2130969263, 2130969265, 2130969267, 2130969268,
			2130969269, 2130969270, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280,
			2130969281, 2130969282, 2130969286, 2130969288, 2130969290, 2130969291, 2130969484, 2130969734,
			2130969742, 2130969857, 2130969858, 2130969859, 2130969860, 2130970078 };
	public static final int[] attrs_L6 = { 2130968821, 2130969939 };
	public static final int[] attrs_M6 = { 2130968655, 2130969026, 2130969027, 2130969028, 2130969380, 2130969473,
			2130969481, 2130969561, 2130969571, 2130969586, 2130969691, 2130969823, 2130969824, 2130969825,
			2130969826, 2130969827, 2130970079, 2130970080, 2130970081 };
	/**
	 * 16842843 does not appear here, but 16843126 does: it is attrs_N6[0] and also attrs_s8[1], so
	 * the same value is reached through different indices in the two arrays.
	 */
	public static final int[] attrs_N6 = { 16843126, 16843465, 2130969589 };
	public static final int[] attrs_O6 = { 2130969841 };
	public static final int[] attrs_P6 = { 16842972, 16843551, 2130969347, 2130969556, 2130970122 };
	public static final int[] attrs_Q6 = { 2130969454 };
	public static final int[] attrs_S6 = { 2130969492, 2130970113 };
	public static final int[] attrs_T6 = { 2130969592, 2130969600 };
	public static final int[] attrs_U6 = { 16842948, 16842987, 16842993, 2130969123, 2130969124, 2130969125,
			2130969126, 2130969127, 2130969307, 2130969689, 2130969811, 2130969829 };
	/**
	 * attrs_W6 and attrs_X6, like attrs_O6, attrs_Q6, attrs_w8 and attrs_y8, have exactly one
	 * element. A loop over any of them runs once, and only index 0 reads without throwing.
	 */
	public static final int[] attrs_W6 = { 2130969244 };
	public static final int[] attrs_X6 = { 2130968708 };
	public static final int[] attrs_Z6 = { 16842804, 16843087, 16843088, 2130968676, 2130968994, 2130968996,
			2130969057, 2130969180, 2130969202, 2130969566, 2130969854, 2130969855, 2130970051 };
	public static final int[] attrs_a7 = { 16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364,
			2130968640, 2130968641, 2130968657, 2130968665, 2130968676, 2130968826, 2130968914, 2130968995,
			2130969189, 2130969193, 2130969202, 2130969223, 2130969304, 2130969669, 2130969670, 2130969715,
			2130969716, 2130969717, 2130969861, 2130969888, 2130970110, 2130970123 };
	/**
	 * attrs_b7 runs from 2130968943 to 2130968953 with 2130968948 left out. It therefore has 10
	 * elements, and attrs_b7[5] is 2130968949 rather than 2130968943 + 5.
	 */
	public static final int[] attrs_b7 = { 2130968943, 2130968944, 2130968945, 2130968946, 2130968947, 2130968949,
			2130968950, 2130968951, 2130968952, 2130968953 };
	/**
	 * attrs_m7 holds 2130968931 through 2130968937 consecutively at indices 0 to 6. attrs_W0 has
	 * only five of these seven, lacking 2130968933 and 2130968936, so their positions do not line
	 * up.
	 */
	public static final int[] attrs_m7 = { 2130968931, 2130968932, 2130968933, 2130968934, 2130968935, 2130968936,
			2130968937, 2130969734, 2130969742, 2130969854, 2130969855 };
	public static final int[] attrs_w7 = { 16843039, 16843040, 16843840, 2130968676, 2130968703, 2130968942,
			2130969734, 2130969742 };
	public static final int[] attrs_C7 = { 16842766, 16842788, 16843078, 16843486, 16843487, 2130969191,
			2130969192, 2130969297, 2130969298, 2130969493, 2130970015, 2130970016, 2130970017, 2130970022,
			2130970023, 2130970024, 2130970028, 2130970029, 2130970030, 2130970031, 2130970032, 2130970036,
			2130970037, 2130970038, 2130970083, 2130970084, 2130970085, 2130970090, 2130970091, 2130970092 };
	public static final int[] attrs_g8 = { 2130969791, 2130969792, 2130969793 };
	public static final int[] attrs_h8 = { 16843039, 2130968613, 2130968644, 2130968673, 2130968676, 2130968677,
			2130969057, 2130969474, 2130969734, 2130969742 };
	public static final int[] attrs_s8 = { 16842930, 16843126, 16843131, 16843362, 2130969640 };
	public static final int[] attrs_t8 = { 16842960, 2130968922 };
	public static final int[] attrs_u8 = { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
	public static final int[] attrs_v8 = { 16843161 };
	public static final int[] attrs_w8 = { 2130968997 };
	public static final int[] attrs_x8 = { 16843044, 16843045, 16843074, 2130969776, 2130969822, 2130969894,
			2130969895, 2130969899, 2130970025, 2130970026, 2130970027, 2130970082, 2130970094, 2130970095 };
	public static final int[] attrs_y8 = { 2130970111 };
	public static final int[] attrs_z8 = { 16842754, 16842994, 16843087 };
	/**
	 * attrs_A8 has 27 elements drawn from 2130969902 to 2130969937 with several gaps, so its
	 * indices cannot be computed by subtracting the first value.
	 */
	public static final int[] attrs_A8 = { 2130969902, 2130969904, 2130969906, 2130969907, 2130969908, 2130969909,
			2130969910, 2130969911, 2130969912, 2130969913, 2130969914, 2130969915, 2130969918, 2130969919,
			2130969920, 2130969921, 2130969922, 2130969923, 2130969924, 2130969925, 2130969926, 2130969927,
			2130969931, 2130969932, 2130969934, 2130969936, 2130969937 };
	public static final int[] attrs_c9 = { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105,
			16843106, 16843107, 16843108, 16843692, 16844165, 2130969167, 2130969177, 2130969944, 2130970002 };
	public static final int[] attrs_q9 = { 2130969996 };
	/**
	 * attrs_s9 has 74 elements in ascending order, 7 small values followed by 67 large ones. Index
	 * 73 is therefore its last valid slot, and 74 or more throws.
	 */
	public static final int[] attrs_s9 = { 16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098,
			2130968725, 2130968726, 2130968727, 2130968728, 2130968729, 2130968730, 2130968731, 2130968732,
			2130968733, 2130968734, 2130968735, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958,
			2130968959, 2130968965, 2130968966, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071,
			2130969072, 2130969073, 2130969074, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086,
			2130969087, 2130969089, 2130969090, 2130969094, 2130969195, 2130969196, 2130969197, 2130969198,
			2130969205, 2130969206, 2130969207, 2130969208, 2130969605, 2130969606, 2130969607, 2130969608,
			2130969609, 2130969629, 2130969630, 2130969631, 2130969652, 2130969653, 2130969654, 2130969734,
			2130969742, 2130969834, 2130969835, 2130969836, 2130969837, 2130969838, 2130969839, 2130969840,
			2130969884, 2130969885, 2130969886 };
	public static final int[] attrs_Na = { 16842804, 2130969075, 2130969076 };
	/**
	 * attrs_Ra holds 2130968925 through 2130968930 at indices 5 to 10. attrs_a holds the same six
	 * values at indices 3 to 8, an offset of two.
	 */
	public static final int[] attrs_Ra = { 16842927, 16843072, 2130968743, 2130968834, 2130968835, 2130968925,
			2130968926, 2130968927, 2130968928, 2130968929, 2130968930, 2130969399, 2130969401, 2130969475,
			2130969484, 2130969564, 2130969565, 2130969640, 2130969862, 2130969864, 2130969865, 2130970052,
			2130970056, 2130970057, 2130970058, 2130970059, 2130970060, 2130970061, 2130970063, 2130970064 };
	public static final int[] attrs_Sa = { 16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087,
			2130968676, 2130969772 };
	/**
	 * attrs_cb has 12 elements. Its last value, 2130970096, is attrs_I3[16], while its first
	 * eleven line up with attrs_I3 shifted down by one index.
	 */
	public static final int[] attrs_cb = { 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
			16843559, 16843560, 16843770, 16843840, 2130970096 };
	public static final int[] attrs_db = { 16842960, 2130968663, 2130968918, 2130968919, 2130969046, 2130969306,
			2130969553, 2130969610, 2130969830, 2130970097, 2130970099 };
	/**
	 * attrs_eb starts with 2130968922, which is also the second element of attrs_t8. That value is
	 * reached at index 0 here but at index 1 there.
	 */
	public static final int[] attrs_eb = { 2130968922, 2130969682, 2130969683, 2130969684, 2130969685 };
	public static final int[] attrs_fb = { 16842752, 16842970, 2130969594, 2130969598, 2130970013 };
	/**
	 * attrs_gb's three values all appear in attrs_k4, but at indices 0, 6 and 7 there rather than
	 * 0, 1 and 2.
	 */
	public static final int[] attrs_gb = { 16842964, 2130968676, 2130968677 };
	/**
	 * attrs_hb has a single element, 16842948. The same value also opens attrs_O2, attrs_P2,
	 * attrs_R2, attrs_N3 and attrs_U6, and it is attrs_O3[1].
	 */
	public static final int[] attrs_hb = { 16842948 };
	/**
	 * attrs_ib is the last array, so its initializer runs last during class initialization. No
	 * array refers to another, so this order affects no element value.
	 */
	public static final int[] attrs_ib = { 16842960, 16842994, 16842995 };
}
