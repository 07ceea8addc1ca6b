/*
 * Holds 85 int constants, attr1 through attr85, and ten int arrays, ids1 through ids10, with no
 * methods. The attr values range from 0x00 to 0x1b and repeat across names; for example, attr12,
 * attr15 and attr22 are all 0x00, so a value alone does not tell which constant produced it. The
 * attr fields are compile-time constants that the compiler copies into each class using them, so
 * changing one needs those classes rebuilt. The arrays are created once when the class
 * initializes.
 */
package resources;

public final class Attributes
{
    /**
     * attr1 and attr37 are both 0x0b, so a switch over these constants cannot use both as separate
     * case labels without a compile error.
     */
    public final static int attr1 = 0x0b;

    public final static int attr2 = 0x0f;

    public final static int attr3 = 0x0c;

    public final static int attr4 = 0x10;

    public final static int attr5 = 0x0d;

    public final static int attr6 = 0x11;

    public final static int attr7 = 0x0e;

    public final static int attr8 = 0x12;

    /**
     * attr9 repeats the 0x0f of attr2, and attr42 is 0x0f as well.
     */
    public final static int attr9 = 0x0f;

    public final static int attr10 = 0x13;

    public final static int attr11 = 0x14;

    public final static int attr12 = 0x00;

    public final static int attr13 = 0x15;

    public final static int attr14 = 0x16;

    public final static int attr15 = 0x00;

    public final static int attr16 = 0x17;

    public final static int attr17 = 0x01;

    public final static int attr18 = 0x18;

    public final static int attr19 = 0x02;

    public final static int attr20 = 0x19;

    public final static int attr21 = 0x1a;

    public final static int attr22 = 0x00;

    public final static int attr23 = 0x1b;

    public final static int attr24 = 0x01;

    public final static int attr25 = 0x02;

    public final static int attr26 = 0x00;

    public final static int attr27 = 0x03;

    public final static int attr28 = 0x01;

    public final static int attr29 = 0x04;

    public final static int attr30 = 0x02;

    public final static int attr31 = 0x05;

    public final static int attr32 = 0x06;

    public final static int attr33 = 0x07;

    public final static int attr34 = 0x08;

    public final static int attr35 = 0x09;

    public final static int attr36 = 0x0a;

    public final static int attr37 = 0x0b;

    public final static int attr38 = 0x0c;

    public final static int attr39 = 0x0d;

    public final static int attr40 = 0x0e;

    public final static int attr41 = 0x00;

    public final static int attr42 = 0x0f;

    public final static int attr43 = 0x01;

    public final static int attr44 = 0x10;

    public final static int attr45 = 0x11;

    public final static int attr46 = 0x00;

    public final static int attr47 = 0x12;

    public final static int attr48 = 0x01;

    public final static int attr49 = 0x13;

    public final static int attr50 = 0x02;

    public final static int attr51 = 0x14;

    public final static int attr52 = 0x03;

    public final static int attr53 = 0x15;

    public final static int attr54 = 0x16;

    public final static int attr55 = 0x00;

    public final static int attr56 = 0x17;

    public final static int attr57 = 0x18;

    public final static int attr58 = 0x00;

    public final static int attr59 = 0x01;

    public final static int attr60 = 0x00;

    public final static int attr61 = 0x02;

    public final static int attr62 = 0x01;

    public final static int attr63 = 0x02;

    public final static int attr64 = 0x00;

    public final static int attr65 = 0x03;

    public final static int attr66 = 0x01;

    public final static int attr67 = 0x04;

    public final static int attr68 = 0x02;

    public final static int attr69 = 0x05;

    public final static int attr70 = 0x03;

    public final static int attr71 = 0x06;

    public final static int attr72 = 0x04;

    public final static int attr73 = 0x07;

    public final static int attr74 = 0x05;

    public final static int attr75 = 0x08;

    public final static int attr76 = 0x06;

    public final static int attr77 = 0x09;

    public final static int attr78 = 0x07;

    /**
     * The run skips 0x0a here: attr77 is 0x09 and attr79 jumps to 0x0b, while 0x0a appears in
     * attr84 instead.
     */
    public final static int attr79 = 0x0b;

    public final static int attr80 = 0x08;

    public final static int attr81 = 0x0c;

    public final static int attr82 = 0x09;

    public final static int attr83 = 0x0d;

    public final static int attr84 = 0x0a;

    public final static int attr85 = 0x0e;

    /**
     * Final fixes only the array reference, so any class can still overwrite elements, and every
     * reader sees the change. Each array's elements are in ascending order, and adding or removing
     * one shifts the index of every later element.
     */
    public final static int[] ids1 = new int[] {2130969110, 2130969111};

    public final static int[] ids2 = new int[] {2130968654, 2130968655, 2130968657, 2130968658};

    public final static int[] ids3 = new int[] {2130968653};

    public final static int[] ids4 = new int[] {16843017, 16843264, 2130968928};

    /**
     * ids5 has 16 elements, the first four running consecutively from 16843191 to 16843194.
     */
    public final static int[] ids5 = new int[] {16843191, 16843192, 16843193, 16843194, 2130968644, 2130968645, 2130968791, 2130969003, 2130969005, 2130969006, 2130969007, 2130969009, 2130969010, 2130969290, 2130969382, 2130969383};

    public final static int[] ids6 = new int[] {2130968656};

    public final static int[] ids7 = new int[] {16843039, 2130968859, 2130969141};

    /**
     * ids8 has 25 elements in one increasing run, except that 2130969418 is skipped between
     * 2130969417 and 2130969419.
     */
    public final static int[] ids8 = new int[] {2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969405, 2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416, 2130969417, 2130969419, 2130969420, 2130969421};

    /**
     * ids9 is the largest array, with 28 elements.
     */
    public final static int[] ids9 = new int[] {16842906, 16843088, 2130968665, 2130968666, 2130968667, 2130968668, 2130968669, 2130968670, 2130968671, 2130968672, 2130968673, 2130968792, 2130968793, 2130968794, 2130968795, 2130968862, 2130968864, 2130968987, 2130968988, 2130968989, 2130968996, 2130968997, 2130968998, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223};

    public final static int[] ids10 = new int[] {16842804, 2130968860, 2130968861};
}
