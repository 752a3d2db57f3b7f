/*
 * Defines, as compile-time int constants, the numeric codes for phone screen modes, contact and
 * phone-type IDs, sent-mail (FM) IDs, received-mail (RM) IDs grouped by sender block, attachment
 * IDs, and column offsets for small fixed-width records. The class holds no state and has no
 * methods, so no call order applies. All mail IDs share one number space: FM IDs fill 0 to 296, RM
 * IDs run from 297 to 645, and TOP/END pairs mark where each block begins and ends. Each field is
 * a static final int with a constant initializer, so Java copies its value into every class that
 * names it. Changing a number therefore means recompiling those classes as well.
 */
package com.cynerex.steinsgate.scriptheader;

/**
 * Declares only static fields and no constructor, so Java supplies a public no-argument one. An
 * instance would carry no data, and callers reach every value as Mail.NAME.
 */
public class Mail
{
	/** PHONEMODE **/
    // PHONTE MODE(含操作型及非操作型)
    public final static int PhoneMode_Default               = 0;
    /**
     * Mode codes are plain ints, not an enum, so nothing stops an unlisted value from being stored
     * as a mode. The listed codes run 0 to 27, then 34, 39, 99 and 100 to 116. No constant here
     * uses 28 to 33, 35 to 38 or 40 to 98.
     */
    public final static int PhoneMode_MailMenu              = 1;
    public final static int PhoneMode_SendBox               = 2;
    public final static int PhoneMode_ReceiveBox            = 3;
    public final static int PhoneMode_SendMail              = 4;
    public final static int PhoneMode_ReceivedMail          = 5;
    /**
     * Shares the value 5 with PhoneMode_ReceivedMail, so the two names are interchangeable
     * wherever an int is compared. A Java switch cannot list both as separate case labels.
     */
    public final static int PhoneMode_ReceivedNewMail       = 5;
    public final static int PhoneMode_AddressBook           = 6;
    public final static int PhoneMode_AddressConfirm        = 7;
    public final static int PhoneMode_Abolishment           = 8;
    public final static int PhoneMode_Sending               = 9;
    public final static int PhoneMode_Ringing               = 10;
    /**
     * Shares 10 with PhoneMode_Ringing, so a stored 10 cannot show which of the two names set it.
     * As with 5 above, a switch can hold only one case for it.
     */
    public final static int PhoneMode_Calling               = 10;
    public final static int PhoneMode_EngageNormal          = 11;
    public final static int PhoneMode_EngageVisual          = 12;
    public final static int PhoneMode_Option                = 13;
    public final static int PhoneMode_ChangeWallPaper               = 14;
    public final static int PhoneMode_ChangeRingingMelody           = 15;
    public final static int PhoneMode_ChangeReceiveingMelody        = 16;
    public final static int PhoneMode_ChangeRingingVibration        = 17;
    public final static int PhoneMode_ChangeReceivingVibration      = 18;
    public final static int PhoneMode_MailSubMenu                   = 19;
    public final static int PhoneMode_DefaultOperatable     = 20;
    
    /**
     * From Reserved to End the codes go up by one, from 21 to 27. End is the top of that run, not
     * the largest mode code, because DialogSendMailEdit (34), the AddressConfirm variants (39),
     * PowerOff (99) and the 100-plus codes lie above it. A test such as mode <= PhoneMode_End
     * turns all of those away.
     */
    public final static int PhoneMode_Reserved              = 21;
    public final static int PhoneMode_SendMailEdit          = 22;
    public final static int PhoneMode_DialingOperatable     = 23;
    public final static int PhoneMode_CompleteSendMail      = 24;
    public final static int PhoneMode_ReceivingMail         = 25;
    public final static int PhoneMode_CompleteReceiveMail   = 26;
    public final static int PhoneMode_End                   = 27;
    public final static int PhoneMode_DialogSendMailEdit         = 34;
    
    /**
     * The 100 to 114 codes follow a fixed pattern. First come five sub-menus at 100 to 104. Then
     * each of the same five settings gets a Preview/Set pair, in the same order: wall, ring
     * melody, mail melody, ring vibration and mail vibration at 105/106, 107/108, 109/110, 111/112
     * and 113/114. A new setting must take numbers outside this run, or every later code must
     * move.
     */
    public final static int PhoneMode_ChangeWallPaper_SubMenu        = 100;
    public final static int PhoneMode_ChangeRingMelody_SubMenu       = 101;
    public final static int PhoneMode_ChangeMailMelody_SubMenu       = 102;
    public final static int PhoneMode_ChangeRingVibration_SubMenu    = 103;
    public final static int PhoneMode_ChangeMailVibration_SubMenu    = 104;
    public final static int PhoneMode_PreviewWall                    = 105;
    public final static int PhoneMode_SetWall                        = 106;
    public final static int PhoneMode_PreviewRingMelody              = 107;
    public final static int PhoneMode_SetRingMelody                  = 108;
    public final static int PhoneMode_PreviewMailMelody              = 109;
    public final static int PhoneMode_SetMailMelody                  = 110;
    public final static int PhoneMode_PreviewRingVib                 = 111;
    public final static int PhoneMode_SetRingVib                     = 112;
    public final static int PhoneMode_PreviewMailVib                 = 113;
    public final static int PhoneMode_SetMailVib                     = 114;
    
    /**
     * MusicAttach and WEB carry the run on directly after PhoneMode_SetMailVib (114), as 115 and
     * 116.
     */
    public final static int PhoneMode_MusicAttach                    = 115;
    public final static int PhoneMode_WEB                			 = 116;
    
    public final static int PhoneMode_PowerOff                       = 99;
    /**
     * Both AddressConfirm variants equal 39, so the dial path and the mail path get the same
     * number. Code that must tell them apart needs some state besides the mode value.
     * PhoneMode_AddressConfirm itself is 7, a separate code.
     */
    public final static int PhoneMode_AddressConfirmDial             = 39;
    public final static int PhoneMode_AddressConfirmMail             = 39;

    // 联系人ID
    public final static int PhID_TOP = 0x00;
    /**
     * Contact IDs 0 to 12 have no gaps, and PhID_MAX (13) is one past the highest. An array of
     * PhID_MAX slots therefore covers TOP through SUZ_0. PhID_NONE (255) lies outside that range,
     * and using it to index such an array throws ArrayIndexOutOfBoundsException.
     */
    public final static int PhID_DAR = 0x01;
    public final static int PhID_RUK = 0x02;
    public final static int PhID_Oven = 0x03;
    /**
     * Oven and Oven_0 both equal 3, and PhID_MAY further down equals PhID_TOP at 0. A stored
     * contact ID therefore cannot reveal which alias set it.
     */
    public final static int PhID_Oven_0 = 0x03;
    public final static int PhID_MOE = 0x04;
    public final static int PhID_John = 0x05;
    public final static int PhID_CRS_0 = 0x06;
    public final static int PhID_CRS = 0x07;
    public final static int PhID_SUZ = 0x08;
    public final static int PhID_FEI = 0x09;
    public final static int PhID_Master = 0x0A;
    public final static int PhID_OKA = 0x0B;
    public final static int PhID_SUZ_0 = 0x0C;
    public final static int PhID_NONE = 0xff;
    /**
     * Although it is declared after NONE, MAX counts the dense IDs (13) and is not the largest
     * value; NONE (255) is larger.
     */
    public final static int PhID_MAX = 0x0D;
    public final static int PhID_MAY = 0x00;

    // phone type
    public final static int PHONE_TYPE_OKA = 0x00;
    /**
     * Phone types 0 to 4 are numbered apart from PhID. For example, PHONE_TYPE_MOE is 1 while
     * PhID_MOE is 4, so a value from one set cannot stand in for the other.
     */
    public final static int PHONE_TYPE_MOE = 0x01;
    public final static int PHONE_TYPE_TEN = 0x02;
    public final static int PHONE_TYPE_MAY = 0x03;
    public final static int PHONE_TYPE_FEI = 0x04;

    // 邮件发送者
    public final static int FM_TOP = 0x00;
    /**
     * FM_From and FM_To IDs share one numbering that starts at FM_TOP (0), and they are listed by
     * name, not by value. For example, CRS0301 is 0x54 (84) while CRS0302 is 0x53 (83), and
     * MOE0312 (0x80) comes before MOE0313 (0x7F). So neither the order of declarations nor the
     * digits in a name give the order of the IDs. XXX0001 equals FM_TOP.
     */
    public final static int FM_From_XXX0001 = 0x00;
    public final static int FM_From_XXX0002 = 0x01;
    public final static int FM_From_MOE0101 = 0x11;
    public final static int FM_From_MOE0102 = 0x18;
    public final static int FM_From_DAR0102 = 0x0A;
    /**
     * 0x284 is 644, above FM_END (296) and RM_FEI_END (635). It sits in the 636 to 644 stretch
     * between the last per-sender RM block and FM_SPmail (645), together with the TIT0303 lettered
     * variants. Any test that treats every ID above FM_END as received mail will count it as RM.
     */
    public final static int FM_From_DAR0102_A = 0x284;
    public final static int FM_From_DAR0202 = 0x1A;
    public final static int FM_From_DAR0203 = 0x19;
    public final static int FM_From_TIT0201 = 0x31;
    public final static int FM_From_TIT0202 = 0x33;
    public final static int FM_From_MOE0201 = 0x1B;
    public final static int FM_From_MOE0202 = 0x1C;
    public final static int FM_From_MOE0203 = 0x1D;
    public final static int FM_From_MOE0204 = 0x1E;
    public final static int FM_From_MOE0205 = 0x1F;
    public final static int FM_From_MOE0206 = 0x20;
    public final static int FM_From_MOE0207 = 0x21;
    public final static int FM_From_MOE0208 = 0x22;
    /**
     * The 33 CRS03 constants cover 0x53 to 0x73 (83 to 115), each number exactly once, but mostly
     * in falling groups of two or three. For example, 0301 to 0305 map to 0x54, 0x53, 0x57, 0x56
     * and 0x55. So adding 1 to one CRS03 ID does not give the next name's ID.
     */
    public final static int FM_From_CRS0301 = 0x54;
    public final static int FM_From_CRS0302 = 0x53;
    public final static int FM_From_CRS0303 = 0x57;
    public final static int FM_From_CRS0304 = 0x56;
    public final static int FM_From_CRS0305 = 0x55;
    public final static int FM_From_CRS0306 = 0x59;
    public final static int FM_From_CRS0307 = 0x58;
    public final static int FM_From_CRS0308 = 0x5C;
    public final static int FM_From_CRS0309 = 0x5B;
    public final static int FM_From_CRS0310 = 0x5A;
    public final static int FM_From_CRS0311 = 0x5F;
    public final static int FM_From_CRS0312 = 0x5E;
    public final static int FM_From_CRS0313 = 0x5D;
    public final static int FM_From_CRS0314 = 0x62;
    public final static int FM_From_CRS0315 = 0x61;
    public final static int FM_From_CRS0316 = 0x60;
    public final static int FM_From_CRS0317 = 0x64;
    public final static int FM_From_CRS0318 = 0x63;
    public final static int FM_From_CRS0319 = 0x67;
    public final static int FM_From_CRS0320 = 0x66;
    public final static int FM_From_CRS0321 = 0x65;
    public final static int FM_From_CRS0322 = 0x6A;
    public final static int FM_From_CRS0323 = 0x69;
    public final static int FM_From_CRS0324 = 0x68;
    public final static int FM_From_CRS0325 = 0x6B;
    public final static int FM_From_CRS0326 = 0x6D;
    public final static int FM_From_CRS0327 = 0x6C;
    public final static int FM_From_CRS0328 = 0x6E;
    public final static int FM_From_CRS0329 = 0x6F;
    public final static int FM_From_CRS0330 = 0x71;
    public final static int FM_From_CRS0331 = 0x70;
    public final static int FM_From_CRS0332 = 0x72;
    public final static int FM_From_CRS0333 = 0x73;
    public final static int FM_From_MOE0301 = 0x74;
    public final static int FM_From_MOE0302 = 0x75;
    public final static int FM_From_MOE0303 = 0x76;
    public final static int FM_From_MOE0304 = 0x77;
    public final static int FM_From_MOE0305 = 0x78;
    public final static int FM_From_MOE0306 = 0x79;
    public final static int FM_From_MOE0307 = 0x7A;
    public final static int FM_From_MOE0308 = 0x7B;
    public final static int FM_From_MOE0309 = 0x7C;
    public final static int FM_From_MOE0310 = 0x7D;
    public final static int FM_From_MOE0311 = 0x7E;
    public final static int FM_From_MOE0312 = 0x80;
    public final static int FM_From_MOE0313 = 0x7F;
    public final static int FM_From_MOE0314 = 0x81;
    public final static int FM_From_MOE0315 = 0x82;
    public final static int FM_From_MOE0316 = 0x83;
    public final static int FM_From_MOE0317 = 0x84;
    /**
     * The MOE03 run jumps from 0x84 (MOE0317) to 0x8B (MOE0318). The numbers 0x85 to 0x8A in
     * between are held by FM_From_MAY0302, FM_From_MAY0301, FM_To_OKA0301 and FM_From_OKA0303,
     * 0302 and 0301.
     */
    public final static int FM_From_MOE0318 = 0x8B;
    public final static int FM_From_MOE0319 = 0x8C;
    public final static int FM_From_MOE0320 = 0x8D;
    public final static int FM_From_MOE0321 = 0x8E;
    public final static int FM_From_MOE0322 = 0x8F;
    public final static int FM_From_MOE0323 = 0x90;
    public final static int FM_From_MOE0324 = 0x91;
    public final static int FM_From_MOE0325 = 0x92;
    public final static int FM_From_MOE0326 = 0x93;
    public final static int FM_From_MOE0327 = 0x94;
    public final static int FM_From_MOE0328 = 0x95;
    public final static int FM_From_MOE0329 = 0x96;
    public final static int FM_From_TIT0301 = 0x9F;
    public final static int FM_From_TIT0302 = 0xA8;
    public final static int FM_From_TIT0303 = 0xAF;
    /**
     * The _A to _H variants take 0x27C to 0x283, which is 636 to 643. They follow RM_FEI_END (635)
     * with no gaps, and with DAR0102_A at 644 they fill every number between the FEI block and
     * FM_SPmail.
     */
    public final static int FM_From_TIT0303_A = 0x27C;
    public final static int FM_From_TIT0303_B = 0x27D;
    public final static int FM_From_TIT0303_C = 0x27E;
    public final static int FM_From_TIT0303_D = 0x27F;
    public final static int FM_From_TIT0303_E = 0x280;
    public final static int FM_From_TIT0303_F = 0x281;
    public final static int FM_From_TIT0303_G = 0x282;
    public final static int FM_From_TIT0303_H = 0x283;
    public final static int FM_From_TIT0304 = 0xB3;
    public final static int FM_From_TIT0305 = 0xB4;
    public final static int FM_From_TIT0306 = 0xB8;
    public final static int FM_From_DAR0401 = 0xD8;
    public final static int FM_From_SUZ0401 = 0xD0;
    public final static int FM_From_SUZ0402 = 0xD1;
    public final static int FM_From_XXX0401 = 0xCE;
    public final static int FM_From_MAY0201 = 0x45;
    public final static int FM_From_MAY0301 = 0x86;
    public final static int FM_From_MAY0302 = 0x85;
    public final static int FM_From_MAY0401 = 0xD9;
    public final static int FM_From_OKA0301 = 0x8A;
    public final static int FM_From_OKA0302 = 0x89;
    public final static int FM_From_OKA0303 = 0x88;
    public final static int FM_From_OKA0401 = 0xD3;
    public final static int FM_From_OKA0402 = 0xD7;
    public final static int FM_From_OKA0403 = 0xD6;
    public final static int FM_From_OKA0404 = 0xD5;
    public final static int FM_From_XXX0501 = 0xE0;
    public final static int FM_From_OKA0701 = 0xEC;
    public final static int FM_From_OKA0702 = 0xEB;
    public final static int FM_From_OKA0703 = 0xEA;
    public final static int FM_From_CRS0601 = 0xE3;
    public final static int FM_From_MOE0601 = 0xE1;
    public final static int FM_From_SUZ0601 = 0xE5;
    public final static int FM_From_RUK0801 = 0xFF;
    public final static int FM_From_RUK0802 = 0xFE;
    public final static int FM_From_RUK0803 = 0x100;
    public final static int FM_From_MAY0901 = 0x104;
    public final static int FM_From_MOE0901 = 0x118;
    public final static int FM_From_DAR0901 = 0x115;
    public final static int FM_From_CRS0901 = 0x105;
    public final static int FM_From_CRS0902 = 0x106;
    public final static int FM_From_TEN0901 = 0x116;
    public final static int FM_From_MOE0902 = 0x119;

    // at_attach_cg
    public final static int IDX_TB_FM_ATTACH_CG_MAILNO        = 0x00;
    /**
     * MAILNO (0) and CGNO (1) name both columns of a record that is LEN (2) ints wide. In a flat
     * int array of such records, field f of record r sits at r * LEN + f. For example, record 3's
     * CGNO is at 3 * 2 + 1 = 7.
     */
    public final static int IDX_TB_FM_ATTACH_CG_CGNO          = 0x01;
    public final static int LEN_TB_FM_ATTACH_CG               = 0x02;

    // at_attach
    public final static int ATT_XXX        = 0x00;
    /**
     * ATT_XXX and ATT_FM_MOV_00 both equal 0, so the neutral name and the first movie attachment
     * cannot be told apart. The separate sentinel NO_ATTACH (999) lies outside the attachment
     * range.
     */
    public final static int ATT_FM_MOV_00  = 0x00;
    public final static int ATT_FM_PIC_00  = 0x01;
    public final static int ATT_FM_PIC_01  = 0x02;
    public final static int ATT_FM_PIC_02  = 0x03;
    public final static int ATT_FM_PIC_03  = 0x04;
    public final static int ATT_FM_MOV_01  = 0x05;
    public final static int ATT_RM_CRS_PIC_00  = 0x06;
    public final static int ATT_RM_CRS_PIC_01  = 0x07;
    public final static int ATT_RM_MAY_PIC_00  = 0x08;
    public final static int ATT_RM_MAY_STR_00  = 0x09;
    public final static int ATT_RM_MAY_STR_01  = 0x0A;
    public final static int ATT_RM_MAY_PIC_01  = 0x0B;
    public final static int ATT_RM_RUK_PIC_00  = 0x0C;
    public final static int ATT_RM_RUK_STR_00  = 0x0D;
    public final static int ATT_RM_FEI_PIC_00  = 0x0E;
    public final static int ATT_RM_FEI_BGM_00  = 0x0F;
    public final static int ATT_RM_FEI_BGM_01  = 0x10;
    public final static int ATT_RM_FEI_STR_00  = 0x11;
    public final static int ATT_RM_FEI_STR_01  = 0x12;
    public final static int ATT_RM_FEI_BGM_02  = 0x13;
    public final static int ATT_FM_PIC_04  = 0x14;
    public final static int ATT_FM_PIC_SP  = 0x15;
    /**
     * 0x16 is 22, and the constants above it use 0 to 21 with no gaps. ATT_MAX is therefore the
     * count, and an array of ATT_MAX slots has one entry per attachment.
     */
    public final static int ATT_MAX        = 0x16;

    // NUM_MailXXX
    public final static int NUM_MailBoxLine      = 0x0A;
    /**
     * Both line counts are 0x0A, that is 10.
     */
    public final static int NUM_MailViewLine     = 0x0A;

    /**
     * 999 is above Mail_End (646), ATT_MAX (22) and every other range in this class, so none of
     * these three sentinels matches a valid mail or attachment ID. All three share one value, so a
     * field holding 999 reads the same whichever name set it.
     */
    public final static int NO_TARGET = 999;
    public final static int NO_ATTACH = 999;
    public final static int NO_REPLY  = 999;

    // at_mail
    public final static int IDX_TB_MAIL_TOP  = 0x00;
    /**
     * The three offsets 0, 1 and 2 name every column of a record LEN (3) ints wide. In a flat int
     * array, field f of record r sits at r * 3 + f; for example, record 2's RM_ID is at index 8.
     */
    public final static int IDX_TB_MAIL_END  = 0x01;
    public final static int IDX_TB_MAIL_RM_ID = 0x02;
    public final static int LEN_TB_MAIL = 0x03;

    // FM_To
    public final static int FM_To_XXX0101 = 0x0C;
    /**
     * In this FM_To list, each name that has _0, _1 and so on variants keeps them on the IDs
     * directly below its base. DAR0001 is 8 and its _0 to _5 are 2 to 7; TIT0201 is 0x30 (48) and
     * its _0 to _12 are 35 to 47. The same holds for every such group down to MOE0907, so adding a
     * variant means moving the base or finding a free number just below it.
     */
    public final static int FM_To_DAR0101 = 0x0B;
    /**
     * DAR0000 and DAR0001_0 are both 2, so they are one ID under two names.
     */
    public final static int FM_To_DAR0000 = 0x02;
    public final static int FM_To_DAR0001 = 0x08;
    public final static int FM_To_DAR0001_0 = 0x02;
    public final static int FM_To_DAR0001_1 = 0x03;
    public final static int FM_To_DAR0001_2 = 0x04;
    public final static int FM_To_DAR0001_3 = 0x05;
    public final static int FM_To_DAR0001_4 = 0x06;
    public final static int FM_To_DAR0001_5 = 0x07;
    public final static int FM_To_DAR0102 = 0x09;
    public final static int FM_To_MOE0101 = 0x10;
    public final static int FM_To_MOE0102 = 0x17;
    public final static int FM_To_MOE0102_0 = 0x12;
    public final static int FM_To_MOE0102_1 = 0x13;
    public final static int FM_To_MOE0102_2 = 0x14;
    public final static int FM_To_MOE0102_3 = 0x15;
    public final static int FM_To_MOE0102_4 = 0x16;
    public final static int FM_To_MAY0101 = 0x0D;
    public final static int FM_To_RUK0101 = 0x0E;
    public final static int FM_To_FEI0101 = 0x0F;
    public final static int FM_To_TIT0201 = 0x30;
    public final static int FM_To_TIT0201_0 = 0x23;
    public final static int FM_To_TIT0201_1 = 0x24;
    public final static int FM_To_TIT0201_2 = 0x25;
    public final static int FM_To_TIT0201_3 = 0x26;
    public final static int FM_To_TIT0201_4 = 0x27;
    public final static int FM_To_TIT0201_5 = 0x28;
    public final static int FM_To_TIT0201_6 = 0x29;
    public final static int FM_To_TIT0201_7 = 0x2A;
    public final static int FM_To_TIT0201_8 = 0x2B;
    public final static int FM_To_TIT0201_9 = 0x2C;
    public final static int FM_To_TIT0201_10 = 0x2D;
    public final static int FM_To_TIT0201_11 = 0x2E;
    public final static int FM_To_TIT0201_12 = 0x2F;
    public final static int FM_To_TIT0202 = 0x32;
    public final static int FM_To_MOE0201 = 0x36;
    public final static int FM_To_MOE0201_0 = 0x35;
    public final static int FM_To_MOE0202 = 0x39;
    public final static int FM_To_MOE0203 = 0x3C;
    public final static int FM_To_MOE0204 = 0x3E;
    public final static int FM_To_MOE0205 = 0x48;
    public final static int FM_To_MAY0201 = 0x44;
    public final static int FM_To_MOE0206 = 0x4B;
    public final static int FM_To_MOE0207 = 0x4F;
    public final static int FM_To_MOE0207_0 = 0x4D;
    public final static int FM_To_MOE0207_1 = 0x4E;
    public final static int FM_To_MOE0208 = 0x52;
    public final static int FM_To_MOE0208_0 = 0x50;
    public final static int FM_To_MOE0208_1 = 0x51;
    public final static int FM_To_OKA0301 = 0x87;
    public final static int FM_To_TIT0301 = 0x9E;
    public final static int FM_To_TIT0301_0 = 0x97;
    public final static int FM_To_TIT0301_1 = 0x98;
    public final static int FM_To_TIT0301_2 = 0x99;
    public final static int FM_To_TIT0301_3 = 0x9A;
    public final static int FM_To_TIT0301_4 = 0x9B;
    public final static int FM_To_TIT0301_5 = 0x9C;
    public final static int FM_To_TIT0301_6 = 0x9D;
    public final static int FM_To_TIT0302 = 0xA7;
    public final static int FM_To_TIT0302_0 = 0xA0;
    public final static int FM_To_TIT0302_1 = 0xA1;
    public final static int FM_To_TIT0302_2 = 0xA2;
    public final static int FM_To_TIT0302_3 = 0xA3;
    public final static int FM_To_TIT0302_4 = 0xA4;
    public final static int FM_To_TIT0302_5 = 0xA5;
    public final static int FM_To_TIT0302_6 = 0xA6;
    public final static int FM_To_TIT0303 = 0xAE;
    public final static int FM_To_TIT0303_0 = 0xA9;
    public final static int FM_To_TIT0303_1 = 0xAA;
    public final static int FM_To_TIT0303_2 = 0xAB;
    public final static int FM_To_TIT0303_3 = 0xAC;
    public final static int FM_To_TIT0303_4 = 0xAD;
    public final static int FM_To_TIT0304 = 0xB2;
    public final static int FM_To_TIT0304_0 = 0xB0;
    public final static int FM_To_TIT0304_1 = 0xB1;
    public final static int FM_To_TIT0305 = 0xB7;
    public final static int FM_To_TIT0305_0 = 0xB5;
    public final static int FM_To_TIT0305_1 = 0xB6;
    public final static int FM_To_TIT0306 = 0xBB;
    public final static int FM_To_TIT0306_0 = 0xB9;
    public final static int FM_To_TIT0306_1 = 0xBA;
    public final static int FM_To_CRS0401 = 0xCA;
    public final static int FM_To_MOE0401 = 0xC1;
    public final static int FM_To_MOE0402 = 0xCB;
    public final static int FM_To_MOE0403 = 0xC8;
    public final static int FM_To_OKA0401 = 0xD2;
    public final static int FM_To_OKA0402 = 0xD4;
    public final static int FM_To_TIT0501 = 0xDA;
    public final static int FM_To_MOE0601 = 0xE2;
    public final static int FM_To_OKA0601 = 0xE9;
    public final static int FM_To_OKA0601_0 = 0xE6;
    public final static int FM_To_OKA0601_1 = 0xE7;
    public final static int FM_To_OKA0601_2 = 0xE8;
    public final static int FM_To_FEI0701 = 0xF1;
    public final static int FM_To_FEI0701_0 = 0xED;
    public final static int FM_To_FEI0701_1 = 0xEE;
    public final static int FM_To_FEI0701_2 = 0xEF;
    public final static int FM_To_FEI0701_3 = 0xF0;
    public final static int FM_To_FEI0702 = 0xF2;
    public final static int FM_To_FEI0703 = 0xF3;
    public final static int FM_To_FEI0704 = 0xF4;
    public final static int FM_To_DAR0701 = 0xFC;
    public final static int FM_To_DAR0701_0 = 0xF5;
    public final static int FM_To_DAR0701_1 = 0xF6;
    public final static int FM_To_DAR0701_2 = 0xF7;
    public final static int FM_To_DAR0701_3 = 0xF8;
    public final static int FM_To_DAR0701_4 = 0xF9;
    public final static int FM_To_DAR0701_5 = 0xFA;
    public final static int FM_To_DAR0701_6 = 0xFB;
    public final static int FM_To_FEI0705 = 0xFD;
    public final static int FM_To_RUK0801 = 0x102;
    public final static int FM_To_RUK0801_0 = 0x101;
    public final static int FM_To_MOE0901 = 0x103;
    public final static int FM_To_MAY1001 = 0x123;
    public final static int FM_To_MAY1002 = 0x124;
    public final static int FM_To_MOE0903 = 0x11E;
    public final static int FM_To_MOE0903_0 = 0x11B;
    public final static int FM_To_MOE0903_1 = 0x11C;
    public final static int FM_To_MOE0903_2 = 0x11D;
    public final static int FM_To_MOE0904 = 0x10A;
    public final static int FM_To_MOE0904_0 = 0x108;
    public final static int FM_To_MOE0904_1 = 0x109;
    public final static int FM_To_MOE0905 = 0x10D;
    public final static int FM_To_MOE0905_0 = 0x10B;
    public final static int FM_To_MOE0905_1 = 0x10C;
    public final static int FM_To_MOE0906 = 0x110;
    public final static int FM_To_MOE0906_0 = 0x10E;
    public final static int FM_To_MOE0906_1 = 0x10F;
    public final static int FM_To_MOE0907 = 0x113;
    public final static int FM_To_MOE0907_0 = 0x111;
    public final static int FM_To_MOE0907_1 = 0x112;
    public final static int FM_To_MOE0902 = 0x117;
    public final static int FM_To_CRS0601 = 0xE4;
    public final static int FM_To_DAR0901 = 0x114;
    public final static int FM_To_DAR1001 = 0x125;
    public final static int FM_To_XXX0901 = 0x107;

    // FM_From
    public final static int FM_From_XXX1101 = 0x127;
    /**
     * XXX1102 is 0x128, which is 296 and equal to FM_END, making it the highest FM ID. The next
     * number, 297, is already RM_TOP and RM_From_CRS04_01_A (0x129), so a new FM ID cannot go here
     * without overlapping RM.
     */
    public final static int FM_From_XXX1102 = 0x128;
    public final static int FM_From_CRS1001 = 0x126;
    public final static int FM_From_MAY1001 = 0x122;
    public final static int FM_From_MOE0903 = 0x11A;
    public final static int FM_From_MOE0904 = 0x11F;
    public final static int FM_From_MOE0905 = 0x120;
    public final static int FM_From_MOE0906 = 0x121;
    /**
     * TIT0307 (0xBC) and TIT0308 (0xBD) come directly after FM_To_TIT0306 at 0xBB, and TIT0307 has
     * the lower value even though it is declared second.
     */
    public final static int FM_From_TIT0308 = 0xBD;
    public final static int FM_From_TIT0307 = 0xBC;
    public final static int FM_From_MOE0412 = 0xCD;
    public final static int FM_From_MOE0411 = 0xCC;
    public final static int FM_From_MOE0410 = 0xC9;
    public final static int FM_From_MOE0409 = 0xC7;
    public final static int FM_From_MOE0408 = 0xC6;
    public final static int FM_From_MOE0407 = 0xC5;
    public final static int FM_From_MOE0406 = 0xC4;
    public final static int FM_From_MOE0405 = 0xC3;
    public final static int FM_From_MOE0404 = 0xC2;
    public final static int FM_From_MOE0403 = 0xC0;
    public final static int FM_From_MOE0402 = 0xBF;
    /**
     * The MOE04 senders, listed from 0412 down to 0401, take values from 0xBE to 0xCD. They are
     * mixed in with FM_To_MOE0401 (0xC1), FM_To_MOE0403 (0xC8), FM_To_CRS0401 (0xCA) and
     * FM_To_MOE0402 (0xCB), so the From and To IDs of one group are not two separate runs.
     */
    public final static int FM_From_MOE0401 = 0xBE;
    public final static int FM_From_DAR0402 = 0xCF;
    public final static int FM_From_MOE0501 = 0xDB;
    public final static int FM_From_MOE0502 = 0xDC;
    public final static int FM_From_MOE0503 = 0xDD;
    public final static int FM_From_MOE0504 = 0xDE;
    public final static int FM_From_MOE0505 = 0xDF;
    /**
     * These MOE02 senders, listed in reverse name order, fall between 0x34 and 0x4C and are mixed
     * in with the FM_To_MOE02 IDs. For example, 0x35 is FM_To_MOE0201_0, 0x36 is FM_To_MOE0201 and
     * 0x37 is FM_From_MOE0209.
     */
    public final static int FM_From_MOE0224 = 0x4A;
    public final static int FM_From_MOE0223 = 0x47;
    public final static int FM_From_MOE0222 = 0x4C;
    public final static int FM_From_MOE0221 = 0x49;
    public final static int FM_From_MOE0220 = 0x46;
    public final static int FM_From_MOE0219 = 0x43;
    public final static int FM_From_MOE0218 = 0x42;
    public final static int FM_From_MOE0217 = 0x41;
    public final static int FM_From_MOE0216 = 0x40;
    public final static int FM_From_MOE0215 = 0x3F;
    public final static int FM_From_MOE0214 = 0x3D;
    public final static int FM_From_MOE0213 = 0x3B;
    public final static int FM_From_MOE0212 = 0x3A;
    public final static int FM_From_MOE0211 = 0x38;
    public final static int FM_From_MOE0210 = 0x34;
    public final static int FM_From_MOE0209 = 0x37;

    /**
     * 0xFFFF (65535) is far above Mail_End, so it never matches an existing mail ID, and it
     * differs from the 999 sentinels.
     */
    public final static int CREATE_NEW_MAIL = 0xffff;
    public final static int ALL_MAIL_TOP    = 0;
    /**
     * ALL_MAIL_END (645) equals RM_END and FM_SPmail. FM_END, declared below as 297 - 1, makes FM
     * span 0 to 296. Each END in this class is written as the next block's first ID minus one, so
     * TOP and END bounds are both inclusive: loops use <= END, and a block holds END - TOP + 1
     * IDs.
     */
    public final static int ALL_MAIL_END    = 645;

    // FM: 0~296
    public final static int FM_END = 297 - 1;

    // RM: 297~645
    public final static int RM_TOP     = 297;
    /**
     * The per-sender blocks are CRS 297 to 387 (91 IDs), MAY 388 to 472 (85), RUK 473 to 526 (54),
     * SUZ 527 to 575 (49) and FEI 576 to 635 (60). Each TOP is the previous END plus one, so the
     * blocks leave no gaps and never overlap. RM_TOP equals FM_END + 1, so FM ends right where RM
     * begins.
     */
    public final static int RM_CRS_TOP = 297;
    public final static int RM_CRS_END = 388 - 1;
    public final static int RM_MAY_TOP = 388;
    public final static int RM_MAY_END = 473 - 1;
    public final static int RM_RUK_TOP = 473;
    public final static int RM_RUK_END = 527 - 1;
    public final static int RM_SUZ_TOP = 527;
    public final static int RM_SUZ_END = 576 - 1;
    public final static int RM_FEI_TOP = 576;
    public final static int RM_FEI_END = 636 - 1;
    /**
     * RM_END (645) is ten above RM_FEI_END (635). IDs 636 to 645 belong to no per-sender block;
     * here they are used by FM_From_TIT0303_A to _H, FM_From_DAR0102_A and FM_SPmail. Mail_End
     * (646) is one past RM_END, so an array indexed by every ID from 0 to Mail_End needs 647
     * slots.
     */
    public final static int RM_END     = 646 - 1;
    // mail <-> receivemail
    public final static int FM_SPmail = 645;
    // mail
    public final static int Mail_End  = 647 - 1;

    // at_rm
    public final static int RMID_TOP = 0;
    /**
     * CRS is 0 (the same as RMID_TOP), then MAY 1, RUK 2, SUZ 3 and FEI 4, which matches the order
     * of the RM blocks by ID. RMID_MAX (5) is the count, so valid RMIDs run from 0 to 4.
     */
    public final static int RMID_MAY = 1;
    public final static int RMID_RUK = 2;
    public final static int RMID_SUZ = 3;
    public final static int RMID_FEI = 4;
    public final static int RMID_CRS = 0;
    public final static int RMID_MAX = 5;

    // RM From CRS04 (CRS:297～387)
    public final static int RM_From_CRS04_01_A = 0x129;
    /**
     * The CRS block starts at 0x129 (297, equal to RM_CRS_TOP) and goes up by one per constant. It
     * ends with RM_Res_CRS10_01_A1 at 0x183 (387, equal to RM_CRS_END).
     */
    public final static int RM_Res_CRS04_01_A1 = 0x12A;
    public final static int RM_Res_CRS04_01_A2 = 0x12B;
    public final static int RM_Res_CRS04_01_A3 = 0x12C;
    public final static int RM_From_CRS04_02_A = 0x12D;
    public final static int RM_Res_CRS04_02_A1 = 0x12E;
    public final static int RM_Res_CRS04_02_A2 = 0x12F;
    public final static int RM_From_CRS04_03_A = 0x130;
    public final static int RM_From_CRS04_03_B = 0x131;
    public final static int RM_Res_CRS04_03_A1 = 0x132;
    public final static int RM_From_CRS04_04_A = 0x133;
    public final static int RM_From_CRS04_04_B = 0x134;
    public final static int RM_From_CRS04_04_C = 0x135;
    public final static int RM_Res_CRS04_04_A1 = 0x136;
    public final static int RM_Res_CRS04_04_A2 = 0x137;
    public final static int RM_Res_CRS04_04_B1 = 0x138;
    public final static int RM_Res_CRS04_04_B2 = 0x139;
    public final static int RM_Res_CRS04_04_C1 = 0x13A;
    public final static int RM_Res_CRS04_04_C2 = 0x13B;
    public final static int RM_From_CRS04_05_A = 0x13C;
    public final static int RM_From_CRS04_05_B = 0x13D;
    public final static int RM_Res_CRS04_05_A1 = 0x13E;
    public final static int RM_Res_CRS04_05_B1 = 0x13F;
    public final static int RM_From_CRS04_06_A = 0x140;
    public final static int RM_From_CRS04_06_B = 0x141;
    public final static int RM_From_CRS04_06_C = 0x142;
    public final static int RM_From_CRS04_06_D = 0x143;
    public final static int RM_From_CRS04_06_E = 0x144;
    public final static int RM_Res_CRS04_06_A1 = 0x145;
    public final static int RM_Res_CRS04_06_A2 = 0x146;
    public final static int RM_Res_CRS04_06_B1 = 0x147;
    public final static int RM_Res_CRS04_06_C1 = 0x148;
    public final static int RM_Res_CRS04_06_E1 = 0x149;
    public final static int RM_Res_CRS04_06_E2 = 0x14A;
    public final static int RM_From_CRS04_07_A = 0x14B;
    public final static int RM_From_CRS04_07_B = 0x14C;
    public final static int RM_Res_CRS04_07_B1 = 0x14D;
    public final static int RM_From_CRS04_08_A = 0x14E;
    // (CRS:297～334)
    public final static int RM_BRANCH_CRS_ENABLE_1    = 0x130;
    public final static int RM_BRANCH_CRS_ENABLE_2    = 0x14E;

    // RM From CRS05+07 (CRS:297～387)
    public final static int RM_From_CRS05_01_A = 0x14F;
    public final static int RM_Res_CRS05_01_A1 = 0x150;
    public final static int RM_Res_CRS05_01_A2 = 0x151;
    public final static int RM_From_CRS05_02_A = 0x152;
    public final static int RM_From_CRS05_02_B = 0x153;
    public final static int RM_From_CRS05_03_A = 0x154;
    public final static int RM_From_CRS07_01_A = 0x155;
    public final static int RM_Res_CRS07_01_A1 = 0x156;
    public final static int RM_Res_CRS07_01_A2 = 0x157;
    public final static int RM_From_CRS07_02_A = 0x158;
    public final static int RM_From_CRS07_02_B = 0x159;
    public final static int RM_Res_CRS07_02_A1 = 0x15A;
    public final static int RM_Res_CRS07_02_A2 = 0x15B;
    public final static int RM_Res_CRS07_02_A3 = 0x15C;
    public final static int RM_Res_CRS07_02_A4 = 0x15D;
    public final static int RM_Res_CRS07_02_B1 = 0x15E;
    public final static int RM_Res_CRS07_02_B2 = 0x15F;
    public final static int RM_Res_CRS07_02_B3 = 0x160;
    public final static int RM_From_CRS07_03_A = 0x161;
    public final static int RM_From_CRS07_04_A = 0x162;
    public final static int RM_From_CRS07_04_B = 0x163;
    public final static int RM_From_CRS07_04_C = 0x164;
    public final static int RM_From_CRS07_04_D = 0x165;
    public final static int RM_From_CRS07_04_E = 0x166;
    public final static int RM_From_CRS07_04_F = 0x167;
    public final static int RM_Res_CRS07_04_A1 = 0x168;
    public final static int RM_Res_CRS07_04_A2 = 0x169;
    public final static int RM_Res_CRS07_04_A3 = 0x16A;
    public final static int RM_Res_CRS07_04_C1 = 0x16B;
    public final static int RM_Res_CRS07_04_C2 = 0x16C;
    public final static int RM_Res_CRS07_04_E1 = 0x16D;
    public final static int RM_Res_CRS07_04_E2 = 0x16E;
    public final static int RM_Res_CRS07_04_F1 = 0x16F;
    public final static int RM_Res_CRS07_04_F2 = 0x170;
    public final static int RM_From_CRS07_05_A = 0x171;
    public final static int RM_From_CRS07_05_B = 0x172;
    public final static int RM_From_CRS07_05_C = 0x173;
    public final static int RM_From_CRS07_05_D = 0x174;
    public final static int RM_From_CRS07_05_E = 0x175;
    public final static int RM_From_CRS07_05_F = 0x176;
    public final static int RM_From_CRS07_05_G = 0x177;
    public final static int RM_From_CRS07_05_H = 0x178;
    public final static int RM_From_CRS08_01_A = 0x179;
    public final static int RM_Res_CRS08_01_A1 = 0x17A;
    public final static int RM_From_CRS08_02_A = 0x17B;
    public final static int RM_From_CRS08_03_A = 0x17C;
    public final static int RM_From_CRS09_01_A = 0x17D;
    public final static int RM_Res_CRS09_01_A1 = 0x17E;
    public final static int RM_Res_CRS09_01_A2 = 0x17F;
    public final static int RM_From_CRS09_02_A = 0x180;
    public final static int RM_From_CRS09_02_B = 0x181;
    public final static int RM_From_CRS10_01_A = 0x182;
    public final static int RM_Res_CRS10_01_A1 = 0x183;
    // (CRS:335～387)
    public final static int RM_BRANCH_CRS_ENABLE_3    = 0x182;

    // RM From MAY (MAY:388～472)
    public final static int RM_From_MAY01_01_A = 0x184;
    /**
     * The MAY block starts at 0x184 (388, equal to RM_MAY_TOP) and ends with RM_From_MAY09_03_A at
     * 0x1D8 (472, equal to RM_MAY_END).
     */
    public final static int RM_Res_MAY01_01_A1 = 0x185;
    public final static int RM_Res_MAY01_01_A2 = 0x186;
    public final static int RM_From_MAY01_02_A = 0x187;
    public final static int RM_From_MAY01_02_B = 0x188;
    public final static int RM_Res_MAY01_02_A1 = 0x189;
    public final static int RM_Res_MAY01_02_A2 = 0x18A;
    public final static int RM_Res_MAY01_02_B1 = 0x18B;
    public final static int RM_Res_MAY01_02_B2 = 0x18C;
    public final static int RM_From_MAY01_03_A = 0x18D;
    public final static int RM_From_MAY01_03_B = 0x18E;
    public final static int RM_From_MAY01_03_C = 0x18F;
    public final static int RM_From_MAY01_03_D = 0x190;
    public final static int RM_From_MAY02_01_A = 0x191;
    public final static int RM_Res_MAY02_01_A1 = 0x192;
    public final static int RM_Res_MAY02_01_A2 = 0x193;
    public final static int RM_From_MAY02_02_A = 0x194;
    public final static int RM_From_MAY02_03_A = 0x195;
    public final static int RM_From_MAY02_03_B = 0x196;
    public final static int RM_Res_MAY02_03_A1 = 0x197;
    public final static int RM_Res_MAY02_03_A2 = 0x198;
    public final static int RM_Res_MAY02_03_B1 = 0x199;
    public final static int RM_From_MAY02_04_A = 0x19A;
    public final static int RM_From_MAY02_04_B = 0x19B;
    public final static int RM_From_MAY02_04_C = 0x19C;
    public final static int RM_Res_MAY02_04_B1 = 0x19D;
    public final static int RM_Res_MAY02_04_C1 = 0x19E;
    public final static int RM_From_MAY02_05_A = 0x19F;
    public final static int RM_From_MAY02_05_B = 0x1A0;
    public final static int RM_Res_MAY02_05_B1 = 0x1A1;
    public final static int RM_From_MAY03_01_A = 0x1A2;
    public final static int RM_Res_MAY03_01_A1 = 0x1A3;
    public final static int RM_Res_MAY03_01_A2 = 0x1A4;
    public final static int RM_Res_MAY03_01_A3 = 0x1A5;
    public final static int RM_From_MAY03_02_A = 0x1A6;
    public final static int RM_From_MAY03_02_B = 0x1A7;
    public final static int RM_From_MAY03_02_C = 0x1A8;
    public final static int RM_From_MAY04_01_A = 0x1A9;
    public final static int RM_Res_MAY04_01_A1 = 0x1AA;
    public final static int RM_Res_MAY04_01_A2 = 0x1AB;
    public final static int RM_Res_MAY04_01_A3 = 0x1AC;
    public final static int RM_From_MAY04_02_A = 0x1AD;
    public final static int RM_From_MAY04_02_B = 0x1AE;
    public final static int RM_From_MAY04_02_C = 0x1AF;
    public final static int RM_Res_MAY04_02_A1 = 0x1B0;
    public final static int RM_Res_MAY04_02_B1 = 0x1B1;
    public final static int RM_Res_MAY04_02_B2 = 0x1B2;
    public final static int RM_Res_MAY04_02_C1 = 0x1B3;
    public final static int RM_Res_MAY04_02_C2 = 0x1B4;
    public final static int RM_From_MAY04_03_A = 0x1B5;
    public final static int RM_From_MAY04_03_B = 0x1B6;
    public final static int RM_From_MAY04_03_C = 0x1B7;
    public final static int RM_From_MAY04_03_D = 0x1B8;
    public final static int RM_Res_MAY04_03_A1 = 0x1B9;
    public final static int RM_From_MAY04_04_A = 0x1BA;
    public final static int RM_From_MAY05_01_A = 0x1BB;
    public final static int RM_Res_MAY05_01_A1 = 0x1BC;
    public final static int RM_Res_MAY05_01_A2 = 0x1BD;
    public final static int RM_From_MAY05_02_A = 0x1BE;
    public final static int RM_From_MAY05_02_B = 0x1BF;
    public final static int RM_From_MAY07_01_A = 0x1C0;
    public final static int RM_Res_MAY07_01_A1 = 0x1C1;
    public final static int RM_Res_MAY07_01_A2 = 0x1C2;
    public final static int RM_From_MAY07_02_A = 0x1C3;
    public final static int RM_From_MAY07_02_B = 0x1C4;
    public final static int RM_From_MAY07_03_A = 0x1C5;
    public final static int RM_Res_MAY07_03_A1 = 0x1C6;
    public final static int RM_Res_MAY07_03_A2 = 0x1C7;
    public final static int RM_Res_MAY07_03_A3 = 0x1C8;
    public final static int RM_From_MAY07_04_A = 0x1C9;
    public final static int RM_From_MAY07_04_B = 0x1CA;
    public final static int RM_From_MAY07_04_C = 0x1CB;
    public final static int RM_From_MAY08_01_A = 0x1CC;
    public final static int RM_Res_MAY08_01_A1 = 0x1CD;
    public final static int RM_Res_MAY08_01_A2 = 0x1CE;
    public final static int RM_Res_MAY08_01_A3 = 0x1CF;
    public final static int RM_From_MAY08_02_A = 0x1D0;
    public final static int RM_From_MAY08_03_A = 0x1D1;
    public final static int RM_From_MAY08_03_B = 0x1D2;
    public final static int RM_From_MAY08_03_C = 0x1D3;
    public final static int RM_From_MAY09_01_A = 0x1D4;
    public final static int RM_Res_MAY09_01_A1 = 0x1D5;
    public final static int RM_From_MAY09_02_A = 0x1D6;
    public final static int RM_Res_MAY09_02_A1 = 0x1D7;
    public final static int RM_From_MAY09_03_A = 0x1D8;

    // RM From RUK (RUK:473～526)
    public final static int RM_From_RUK01_01_A = 0x1D9;
    /**
     * The RUK block runs from 0x1D9 (473, equal to RM_RUK_TOP) to RM_From_RUK05_02_B at 0x20E
     * (526, equal to RM_RUK_END).
     */
    public final static int RM_Res_RUK01_01_A1 = 0x1DA;
    public final static int RM_Res_RUK01_01_A2 = 0x1DB;
    public final static int RM_Res_RUK01_01_A3 = 0x1DC;
    public final static int RM_From_RUK01_02_A = 0x1DD;
    public final static int RM_From_RUK01_02_B = 0x1DE;
    public final static int RM_From_RUK01_02_C = 0x1DF;
    public final static int RM_Res_RUK01_02_A1 = 0x1E0;
    public final static int RM_Res_RUK01_02_C1 = 0x1E1;
    public final static int RM_From_RUK01_03_A = 0x1E2;
    public final static int RM_From_RUK02_01_A = 0x1E3;
    public final static int RM_Res_RUK02_01_A1 = 0x1E4;
    public final static int RM_Res_RUK02_01_A2 = 0x1E5;
    public final static int RM_Res_RUK02_01_A3 = 0x1E6;
    public final static int RM_From_RUK02_02_A = 0x1E7;
    public final static int RM_From_RUK02_02_B = 0x1E8;
    public final static int RM_From_RUK02_02_C = 0x1E9;
    public final static int RM_Res_RUK02_02_A1 = 0x1EA;
    public final static int RM_Res_RUK02_02_A2 = 0x1EB;
    public final static int RM_Res_RUK02_02_B1 = 0x1EC;
    public final static int RM_Res_RUK02_02_B2 = 0x1ED;
    public final static int RM_Res_RUK02_02_C1 = 0x1EE;
    public final static int RM_Res_RUK02_02_C2 = 0x1EF;
    public final static int RM_From_RUK02_03_A = 0x1F0;
    public final static int RM_From_RUK02_03_B = 0x1F1;
    public final static int RM_From_RUK02_03_C = 0x1F2;
    public final static int RM_From_RUK02_03_D = 0x1F3;
    public final static int RM_From_RUK02_03_E = 0x1F4;
    public final static int RM_Res_RUK02_03_C1 = 0x1F5;
    public final static int RM_Res_RUK02_03_C2 = 0x1F6;
    public final static int RM_From_RUK02_04_A = 0x1F7;
    public final static int RM_From_RUK03_01_A = 0x1F8;
    public final static int RM_Res_RUK03_01_A1 = 0x1F9;
    public final static int RM_Res_RUK03_01_A2 = 0x1FA;
    public final static int RM_Res_RUK03_01_A3 = 0x1FB;
    public final static int RM_From_RUK03_02_A = 0x1FC;
    public final static int RM_From_RUK03_02_B = 0x1FD;
    public final static int RM_From_RUK03_02_C = 0x1FE;
    public final static int RM_Res_RUK03_02_B1 = 0x1FF;
    public final static int RM_Res_RUK03_02_B2 = 0x200;
    public final static int RM_Res_RUK03_02_B3 = 0x201;
    public final static int RM_From_RUK03_03_A = 0x202;
    public final static int RM_From_RUK03_03_B = 0x203;
    public final static int RM_From_RUK03_03_C = 0x204;
    public final static int RM_Res_RUK03_03_C1 = 0x205;
    public final static int RM_From_RUK04_01_A = 0x206;
    public final static int RM_Res_RUK04_01_A1 = 0x207;
    public final static int RM_Res_RUK04_01_A2 = 0x208;
    public final static int RM_From_RUK04_02_A = 0x209;
    public final static int RM_From_RUK05_01_A = 0x20A;
    public final static int RM_Res_RUK05_01_A1 = 0x20B;
    public final static int RM_Res_RUK05_01_A2 = 0x20C;
    public final static int RM_From_RUK05_02_A = 0x20D;
    public final static int RM_From_RUK05_02_B = 0x20E;

    // RM From SUZ (SUZ:527～575)
    public final static int RM_From_SUZ02_01_A = 0x20F;
    /**
     * The SUZ block runs from 0x20F (527, equal to RM_SUZ_TOP) to RM_From_SUZ05_02_A at 0x23F
     * (575, equal to RM_SUZ_END).
     */
    public final static int RM_Res_SUZ02_01_A1 = 0x210;
    public final static int RM_Res_SUZ02_01_A2 = 0x211;
    public final static int RM_Res_SUZ02_01_A3 = 0x212;
    public final static int RM_From_SUZ02_02_A = 0x213;
    public final static int RM_From_SUZ02_02_B = 0x214;
    public final static int RM_From_SUZ02_02_C = 0x215;
    public final static int RM_Res_SUZ02_02_A1 = 0x216;
    public final static int RM_Res_SUZ02_02_A2 = 0x217;
    public final static int RM_Res_SUZ02_02_C1 = 0x218;
    public final static int RM_Res_SUZ02_02_C2 = 0x219;
    public final static int RM_Res_SUZ02_02_C3 = 0x21A;
    public final static int RM_From_SUZ02_03_A = 0x21B;
    public final static int RM_From_SUZ02_03_B = 0x21C;
    public final static int RM_From_SUZ02_03_C = 0x21D;
    public final static int RM_From_SUZ02_03_D = 0x21E;
    public final static int RM_From_SUZ02_03_E = 0x21F;
    public final static int RM_Res_SUZ02_03_B1 = 0x220;
    public final static int RM_From_SUZ03_01_A = 0x221;
    public final static int RM_Res_SUZ03_01_A1 = 0x222;
    public final static int RM_Res_SUZ03_01_A2 = 0x223;
    public final static int RM_From_SUZ03_02_A = 0x224;
    public final static int RM_From_SUZ03_02_B = 0x225;
    public final static int RM_From_SUZ04_01_A = 0x226;
    public final static int RM_Res_SUZ04_01_A1 = 0x227;
    public final static int RM_Res_SUZ04_01_A2 = 0x228;
    public final static int RM_Res_SUZ04_01_A3 = 0x229;
    public final static int RM_From_SUZ04_02_A = 0x22A;
    public final static int RM_From_SUZ04_02_B = 0x22B;
    public final static int RM_From_SUZ04_02_C = 0x22C;
    /**
     * The RM_Res_SUB04_02 entries take 0x22D to 0x233 (557 to 563). That is inside the SUZ range
     * of 527 to 575 despite the different prefix, so a range check places them with SUZ.
     */
    public final static int RM_Res_SUB04_02_A1 = 0x22D;
    public final static int RM_Res_SUB04_02_A2 = 0x22E;
    public final static int RM_Res_SUB04_02_A3 = 0x22F;
    public final static int RM_Res_SUB04_02_B1 = 0x230;
    public final static int RM_Res_SUB04_02_B2 = 0x231;
    public final static int RM_Res_SUB04_02_B3 = 0x232;
    public final static int RM_Res_SUB04_02_C1 = 0x233;
    public final static int RM_From_SUZ04_03_A = 0x234;
    /**
     * Declared order and numeric order differ here. A1 is 0x23B, after From G at 0x23A, and F1 is
     * 0x23C. The From entries A to G fill 0x234 to 0x23A with no gaps, and the two replies follow
     * them.
     */
    public final static int RM_Res_SUZ04_03_A1 = 0x23B;
    public final static int RM_From_SUZ04_03_B = 0x235;
    public final static int RM_From_SUZ04_03_C = 0x236;
    public final static int RM_From_SUZ04_03_D = 0x237;
    public final static int RM_From_SUZ04_03_E = 0x238;
    public final static int RM_From_SUZ04_03_F = 0x239;
    public final static int RM_Res_SUZ04_03_F1 = 0x23C;
    public final static int RM_From_SUZ04_03_G = 0x23A;
    public final static int RM_From_SUZ05_01_A = 0x23D;
    public final static int RM_Res_SUZ05_01_A1 = 0x23E;
    public final static int RM_From_SUZ05_02_A = 0x23F;

    // RM From FEI (FEI:576～635)
    public final static int RM_From_FEI01_01_A = 0x240;
    /**
     * The FEI block runs from 0x240 (576, equal to RM_FEI_TOP) to RM_Res_FEI05_02_B1 at 0x27B
     * (635, equal to RM_FEI_END).
     */
    public final static int RM_Res_FEI01_01_A1 = 0x241;
    public final static int RM_Res_FEI01_01_A2 = 0x242;
    public final static int RM_Res_FEI01_01_A3 = 0x243;
    public final static int RM_From_FEI01_02_A = 0x244;
    public final static int RM_From_FEI01_02_B = 0x245;
    public final static int RM_From_FEI01_02_C = 0x246;
    public final static int RM_From_FEI02_01_A = 0x247;
    public final static int RM_Res_FEI02_01_A1 = 0x248;
    public final static int RM_Res_FEI02_01_A2 = 0x249;
    public final static int RM_Res_FEI02_01_A3 = 0x24A;
    public final static int RM_Res_FEI02_01_A4 = 0x24B;
    public final static int RM_From_FEI02_02_A = 0x24C;
    public final static int RM_From_FEI02_02_B = 0x24D;
    public final static int RM_From_FEI02_02_C = 0x24E;
    public final static int RM_From_FEI02_02_D = 0x24F;
    public final static int RM_From_FEI03_01_A = 0x250;
    public final static int RM_Res_FEI03_01_A1 = 0x251;
    public final static int RM_Res_FEI03_01_A2 = 0x252;
    public final static int RM_Res_FEI03_01_A3 = 0x253;
    /**
     * The FEI03_02 From entries A, B and C (C is the FE03_02C name below) take 0x254 to 0x256. The
     * eight replies follow at 0x257 to 0x25E, so C is declared after its replies even though its
     * number is lower.
     */
    public final static int RM_From_FEI03_02A = 0x254;
    public final static int RM_From_FEI03_02B = 0x255;
    public final static int RM_Res_FEI03_02_A1 = 0x257;
    public final static int RM_Res_FEI03_02_A2 = 0x258;
    public final static int RM_Res_FEI03_02_A3 = 0x259;
    public final static int RM_Res_FEI03_02_B1 = 0x25A;
    public final static int RM_Res_FEI03_02_B2 = 0x25B;
    public final static int RM_Res_FEI03_02_C1 = 0x25C;
    public final static int RM_Res_FEI03_02_C2 = 0x25D;
    public final static int RM_Res_FEI03_02_C3 = 0x25E;
    public final static int RM_From_FE03_02C   = 0x256;
    public final static int RM_From_FEI03_03_A = 0x25F;
    public final static int RM_From_FEI03_03_B = 0x260;
    public final static int RM_From_FEI03_03_C = 0x261;
    public final static int RM_From_FEI03_03_D = 0x262;
    public final static int RM_From_FEI03_03_E = 0x263;
    public final static int RM_From_FEI03_03_F = 0x264;
    public final static int RM_From_FEI03_03_G = 0x265;
    public final static int RM_From_FEI04_01_A = 0x266;
    public final static int RM_Res_FEI04_01_A1 = 0x267;
    public final static int RM_Res_FEI04_01_A2 = 0x268;
    public final static int RM_From_FEI04_02_A = 0x269;
    public final static int RM_From_FEI04_02_B = 0x26A;
    public final static int RM_Res_FEI04_02_A1 = 0x26B;
    public final static int RM_Res_FEI04_02_A2 = 0x26C;
    public final static int RM_Res_FEI04_02_A3 = 0x26D;
    public final static int RM_Res_FEI04_02_B1 = 0x26E;
    public final static int RM_From_FEI04_03_A = 0x26F;
    public final static int RM_From_FEI04_03_B = 0x270;
    public final static int RM_From_FEI04_03_C = 0x271;
    public final static int RM_Res_FEI04_03_C1 = 0x272;
    public final static int RM_From_FEI04_04_A = 0x273;
    public final static int RM_From_FEI05_01_A = 0x274;
    public final static int RM_Res_FEI05_01_A1 = 0x275;
    public final static int RM_Res_FEI05_01_A2 = 0x276;
    public final static int RM_Res_FEI05_01_A3 = 0x277;
    public final static int RM_From_FEI05_02_A = 0x278;
    public final static int RM_From_FEI05_02_B = 0x279;
    public final static int RM_From_FEI05_02_C = 0x27A;
    /**
     * At 0x27B (635), this is the last ID of the FEI block and the highest in any per-sender RM
     * block. The next number, 636, is FM_From_TIT0303_A.
     */
    public final static int RM_Res_FEI05_02_B1 = 0x27B;
}
