/*
 * Reshapes a recorded list of pulse widths in place and packs it into a 112-value output frame.
 * GetDataMain runs compdate, which, when index 0 is 0, rescales the widths and has getfigure write
 * a mode and two pulse counts into indexes 1 to 3. It then runs send_remote_study_data, which
 * calls keytogglebit and adds a header and checksum. keytogglebit matches the widths against the
 * layouts in code_format through JudgeToggleBit and may have changetogglebit rewrite pulses.
 * Widths start at index 5: one byte below 128, or a 0x80-flagged high byte then a low byte. The
 * rewrite methods hand state to each other through instance fields, so call order matters.
 */
package com.alraren.control.ctrl.driver.bluetooth;

public class DisposeLearnData {
	/**
	 * Number of rows in code_format. Rows are addressed as code_format[csumcodeformat - n], so the
	 * format number n that JudgeToggleBit returns (8 down to 1) picks row 8 - n; for example, n =
	 * 3 picks row 5.
	 */
	int csumcodeformat=8;
	/**
	 * cntx and cnty are positions that carry over between the rewrite methods (Reload_Data_Buff
	 * writes at cntx). cmpa, cmpb and cmpc hold the widths last compared.
	 */
	int cnty,cnt1,cmpa,cmpb,cmpc,cntx;
	/**
	 * Command bytes of a code_format layout stream: 0xf0 is followed by two little-endian widths
	 * that bound one pulse, 0xf1 by a bit count, and 0xf2 ends the stream. r_flag17 flips on every
	 * width found inside its expected range during a rewrite.
	 */
	int commond0f0h=0xf0,commond0f1h=0xf1,commond0f2h=0xf2,togtmp16,r_flag17;
	/**
	 * r_flag13 marks a pending remainder during the layout walk. During rewriting it records
	 * whether a width reaches the bound in row entries 12 and 13. r_flag11 alternates to pair
	 * half-bits, and r_flag10 both lets a first half-bit stand alone and alternates the order of
	 * split parts.
	 */
	int togtmp17,togt9,togtmp14,togtmp12,r_flag13,r_flag10=0,r_flag11;
	/**
	 * Indexed by 8 minus the format number. For formats 5 to 8 it gives how many widths
	 * changetogglebit skips before the toggle position; otherwise it gives how many bits the
	 * rewrite chain counts down in togtmp9.
	 */
	final char ToggleBit_Place[]={ };
	int togtmp1,togtmp2,togtmp3,togtmp4,togtmp5,togtmp6,togtmp7;
	int tmpd1,tmpd2,togtmp8,togtmp9,togtmp15;
	// reference pulse widths used when a toggle bit is rewritten
	final char STandantdata[]={0xd4,0x01,0x38,0x01,0xd3,0x01,0x36,0x01,0x22,0x01,0x83,0x00,0xb7,0x01,0x37,0x01};
    /**
     * Output frame shared by every call: indexes 0 and 1 hold 48 and 2, indexes 2 to 110 the data
     * and 111 the checksum. The same array is returned each time, so a caller that keeps it sees
     * it change on the next call.
     */
    int[] g_i2c_cmd_buffer2=new int[112];

    // pulse width ranges and layout commands (0xf0, 0xf1, 0xf2) of the known code formats
    final char code_format[][] = {
            { 0x00, 0x00, 0x28, 0x00, 0xfa, 0x00, 0x77, 0x01, 0x00, 0x00,
              0x28, 0x00, 0x96, 0x01, 0x13, 0x02, 0x00, 0x00, 0xf0, 0x00,
              0x00, 0x0c, 0x00, 0xf0, 0xa8, 0x00, 0x25, 0x01, 0xf0, 0x00,
              0x00, 0x0c, 0x00, 0xf0, 0xa8, 0x00, 0x25, 0x01, 0xf1, 0x02,
              0xf1, 0x08, 0xf2, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
              0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
              0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
              0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
              0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
            },

            { 0x00, 0x00, 0x28, 0x00, 0xd4, 0x00, 0x64, 0x01, 0x00, 0x00,
              0x28, 0x00, 0x70, 0x01, 0x1f, 0x02, 0x00, 0x00, 0xf1, 0x05,
              0xf1, 0x06, 0xf2, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
              0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
              0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
              0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
              0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
              0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
              0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
            },

            { 0x16, 0x00, 0x23, 0x00, 0x3e, 0x00, 0xbb, 0x00, 0x16, 0x00,
              0x23, 0x00, 0xda, 0x00, 0x57, 0x01, 0x00, 0x00, 0xf1, 0x05,
              0xf1, 0x07, 0xf2, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
              0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
              0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
              0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
              0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
              0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
              0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
            },

            { 0x01, 0x00, 0x37, 0x00, 0xda, 0x00, 0x70, 0x01, 0x00, 0x00,
              0x37, 0x00, 0x83, 0x01, 0x13, 0x02, 0x00, 0x00, 0xf0, 0x01,
              0x00, 0x37, 0x00, 0xf0, 0x8c, 0x00, 0x28, 0x01, 0xf0, 0x01,
              0x00, 0x37, 0x00, 0xf0, 0x8c, 0x00, 0x28, 0x01, 0xf1, 0x04,
              0xf1, 0x06, 0xf2, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
              0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
              0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
              0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
              0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
            },

            { 0x12, 0x00, 0x24, 0x00, 0x12, 0x00, 0x24, 0x00, 0x44, 0x00,
              0x1b, 0x00, 0x2b, 0x00, 0x1b, 0x00, 0x01, 0x00, 0xf0, 0x6a,
              0x00, 0xe7, 0x00, 0xf0, 0x30, 0x00, 0x3d, 0x00, 0xf0, 0x12,
              0x00, 0x24, 0x00, 0xf0, 0x12, 0x00, 0x24, 0x00, 0xf0, 0x12,
              0x00, 0x24, 0x00, 0xf0, 0x12, 0x00, 0x24, 0x00, 0xf0, 0x12,
              0x00, 0x24, 0x00, 0xf0, 0x12, 0x00, 0x24, 0x00, 0xf0, 0x12,
              0x00, 0x24, 0x00, 0xf0, 0x12, 0x00, 0x24, 0x00, 0xf0, 0x31,
              0x00, 0x3d, 0x00, 0xf0, 0x31, 0x00, 0x3d, 0x00, 0xf1, 0x08,
              0xf1, 0x08, 0xf1, 0x08, 0xf1, 0x08, 0xf2
            },

            { 0x12, 0x00, 0x24, 0x00, 0x12, 0x00, 0x24, 0x00, 0x5a, 0x00,
              0x37, 0x00, 0x3e, 0x00, 0x1b, 0x00, 0x01, 0x00, 0xf0, 0x6a,
              0x00, 0xe7, 0x00, 0xf0, 0x31, 0x00, 0x3d, 0x00, 0xf1, 0x04,
              0xf0, 0x31, 0x00, 0x3d, 0x00, 0xf0, 0x31, 0x00, 0x3d, 0x00,
              0xf1, 0x08, 0xf1, 0x08, 0xf2, 0x00, 0x00, 0x00, 0x00, 0x00,
              0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
              0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
              0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
              0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
            },

            { 0x28, 0x00, 0x41, 0x00, 0x28, 0x00, 0x41, 0x00, 0x76, 0x00,
              0x34, 0x00, 0x5d, 0x00, 0x34, 0x00, 0x01, 0x01, 0xf1, 0x08,
              0xf1, 0x06, 0xf2, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
              0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
              0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
              0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
              0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
              0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
              0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
            },

            { 0x12, 0x00, 0x2b, 0x00, 0x12, 0x00, 0x2b, 0x00, 0x12, 0x00,
              0x2b, 0x00, 0x3f, 0x00, 0x1f, 0x00, 0x01, 0x00, 0xf0, 0x12,
              0x00, 0x2b, 0x00, 0xf0, 0x76, 0x00, 0xc8, 0x00, 0xf0, 0x12,
              0x00, 0x2b, 0x00, 0xf0, 0x2f, 0x00, 0x5d, 0x00, 0xf0, 0x2f,
              0x00, 0x5d, 0x00, 0xf0, 0x12, 0x00, 0x2b, 0x00, 0xf1, 0x0d,
              0xf0, 0x12, 0x00, 0x2b, 0x00, 0xf0, 0x38, 0x01, 0x23, 0x0f,
              0xf0, 0x12, 0x00, 0x2b, 0x00, 0xf0, 0x76, 0x00, 0xc8, 0x00,
              0xf2, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
              0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
            }
        };
    public DisposeLearnData(){
      
    }
    
    
    /**
     * Shapes the widths and fills in the header fields. Work happens only when index 0 is 0. In
     * that case Modifywave and modifywavem708 both return false, so getfigure always runs and
     * false comes back. A nonzero index 0 leaves the buffer untouched and returns true.
     */
    boolean compdate(int[] indexbuff, int indexsize) {
        boolean formatflag = true;
        // From here indexsize is the last usable index, which the callees test with cursor <
        // indexsize + 1. getfigure tests k < indexsize and so leaves that last index out.
        indexsize = indexsize - 1;
        if (indexbuff[0] == 0) {

            // Index 1 at 128 or more selects the one- and two-byte rule of Modifywave followed by
            // delfeng. Below 128 selects modifywavem708, which also reads three-byte widths and
            // scales them down by 16.
            if (indexbuff[1] >= (128)) {
                if (Modifywave(indexbuff, indexsize)) {
                    ;
                } else
                    formatflag = false;
                delfeng(indexbuff, indexsize);
            } else {
                if (modifywavem708(indexbuff, indexsize)) {
                    ;
                } else
                    formatflag = false;

            }
            if (formatflag == true)
                ;
            else 
              getfigure(indexbuff, indexsize);
        }
        return formatflag;
    }

    /**
     * Adjusts each of the indexbuff[2] widths in place, writing through a cursor cntax that trails
     * the read cursor cntx, and then nudges the first two pulses. Returns true without change when
     * index 0 is nonzero, and false after shaping.
     */
    boolean Modifywave(int[] indexbuff, int indexsize) {
        if (indexbuff[0] == 0) {
            int mysum = indexbuff[2];
            int n = 0;
            int cntax = 5;
            int cntx = 5;
            // a width is one byte, or a 0x80-flagged high byte followed by the low byte
            while (cntx < (indexsize + 1)) {
                int l_flag1 = indexbuff[cntx];
                int l_flag;
                if (l_flag1 >= 128) {
                    l_flag = l_flag1 & 0x7f;
                    cntx++;
                    // A flagged high byte at the very last index has no low byte after it, so the
                    // low part is taken as 0.
                    if (cntx == indexsize + 1)
                        l_flag1 = 0;
                    else
                        l_flag1 = indexbuff[cntx];
                } else {
                    l_flag = 0;
                }
                long width = (long) l_flag1 + l_flag * 256;

                // Even-numbered pulses lose 7 with a floor of 2, and odd ones gain 3. An even
                // two-byte 0x85, 0x10 is 5 * 256 + 16 = 1296 and becomes 1289, written back as
                // 0x85, 0x09; an odd 40 becomes 43.
                if ((n & 1) == 0) {
                    if (width > 7)
                        width = width - 7;
                    else
                        width = 2;
                } else
                    width = width + 3;

                int highByte = (int) (width / (256));
                int rest = (int) (width % 256);
                int cnty;
                // Widths below 128 go back as one byte, larger ones as the high byte with 0x80 set
                // followed by the low byte. When the flag byte lands on the last index there is no
                // room, and the low byte is not written.
                if (highByte <= 0 && rest < 128) {
                    cnty = cntax + 1;
                    indexbuff[cntax] = rest;
                } else {
                    int next = cntax + 1;
                    indexbuff[cntax] = highByte | 0x80;
                    if (next < (indexsize + 1)) {
                        cnty = next + 1;
                        indexbuff[next] = rest;
                    } else
                        cnty = next;
                }

                n++;
                // Stops once the count stored at index 2 has been processed, whatever bytes remain
                // after it.
                if (n >= mysum)
                    break;
                cntx++;
                cntax = cnty;
            }

            // The first pulse gets a further adjustment. A two-byte width gains 3 with carry into
            // the high byte, so 0x81, 0xFE (510) becomes 0x82, 0x01 (513), and the next pulse then
            // starts at index 7. A one-byte width gains 2, capped at 127, and the next pulse
            // starts at 6.
            if ((indexbuff[5]) >= 128) {
                cntx = 7;
                if (indexbuff[6] < 253)
                    indexbuff[6] += 3;
                else {
                    indexbuff[6] += 3;
                    indexbuff[6] -= 256;
                    indexbuff[5] += 1;
                }
            } else {
                cntx = 6;
                if (indexbuff[5] < 126)
                    indexbuff[5] += 2;
                else {
                    indexbuff[5] = 127;
                }
            }
            // The second pulse loses 1 when it is two bytes, borrowing from the high byte when the
            // low byte is 0 (0x82, 0x00 becomes 0x81, 0xFF) and keeping the 0x80 flag. A one-byte
            // second pulse is only raised to a floor of 2.
            if ((indexbuff[cntx]) >= 128) {

                if ((indexbuff[cntx + 1]) == 0) {
                    indexbuff[cntx + 1] = 255;
                    indexbuff[cntx] = (indexbuff[cntx]) & 0x7f;
                    indexbuff[cntx]--;
                    indexbuff[cntx] = (indexbuff[cntx]) | 0x80;
                } else
                    indexbuff[cntx + 1]--;
            } else if ((indexbuff[cntx]) < 2)
                indexbuff[cntx] = 2;

            return false;

        } else
            return true;

    }

    // merges a short odd pulse (below 5) with its neighbours
    void delfeng(int[] indexbuff, int indexsize) {
        // Compacts the widths in place: each is copied from the read cursor cntx to the write
        // cursor cntax, which falls behind once a merge has happened. An odd-numbered one-byte
        // width below 5 is folded into one width together with the width before it and the width
        // read at cntx.
        int mysum = indexbuff[2];
        int n = 0;
        int l_flag1 = 0;
        int cntax = 5;

        for (int cntx = 5; cntx < (indexsize + 1); cntx++) {
            int l_flag3 = indexbuff[cntx];
            int cnty = cntax + 1;
            indexbuff[cntax] = l_flag3;
            int l_flag2;
            if (l_flag3 >= 128) {
                l_flag2 = l_flag3 & 0x7f;
                cntx++;
                // A flagged byte at the last index gets a low part of 0, and the copied low byte
                // is dropped when the write cursor has no room for it.
                if (cntx == indexsize + 1)
                    l_flag3 = 0;
                else
                    l_flag3 = indexbuff[cntx];
                if (cnty < (indexsize + 1)) {
                    cntax = cnty + 1;
                    indexbuff[cnty] = l_flag3;
                } else
                    cntax = cnty;
            } else {
                l_flag2 = 0;
                cntax = cnty;
            }

            // Merge test: an odd pulse number, a one-byte width with no high part, and a value
            // below 5, for example 3 at pulse 7.
            if ((n & 1) == 1 && l_flag2 == 0 && l_flag3 < 5) {
                // The write cursor steps back over the byte just copied, plus one more byte when
                // l_flag1 holds 128 or more. The byte before the cursor is then decoded as the
                // previous width.
                cntax--;
                if (l_flag1 >= 128)
                    cntax--;
                int l_flag4 = cntax - 1;
                int l_flag6 = indexbuff[l_flag4];
                int l_flag5;
                if (l_flag6 >= 128) {
                    l_flag5 = l_flag6 & 0x7f;
                    l_flag6 = indexbuff[l_flag4 + 1];
                } else
                    l_flag5 = 0;
                long l_flag = (long) l_flag3 + l_flag2 * 256 + ((long) l_flag6 + l_flag5 * 256);

                // The width at the read cursor is decoded (one or two bytes) and added to the sum,
                // and the read cursor moves past it.
                int next = cntx + 1;
                int nextLow = indexbuff[cntx];
                int nextHigh;
                if (nextLow >= 128) {
                    cntx = next + 1;
                    int low = indexbuff[next];
                    nextHigh = nextLow & 0x7f;
                    nextLow = low;
                } else {
                    nextHigh = 0;
                    cntx = next;
                }
                l_flag = l_flag + ((long) (nextHigh * 256) + nextLow);

                // The sum is written back where the previous width started, in two bytes when it
                // is 128 or more: 3 + 200 + 10 = 213 gives 0x80, 0xD5. l_flag1 keeps that flagged
                // high byte for the next merge.
                l_flag1 = (int) (l_flag / 256);
                int rest = (int) (l_flag % 256);
                int pos;
                if (l_flag1 > 0 || rest >= 128) {
                    l_flag1 = l_flag1 | 0x80;
                    pos = l_flag4 + 1;
                    indexbuff[l_flag4] = l_flag1;
                } else
                    pos = l_flag4;
                cntax = pos + 1;
                indexbuff[pos] = rest;
                // Only the local stop count shrinks, by two, while n moves on by two in all; index
                // 2 keeps its old count.
                mysum -= 2;
                n++;
            } else
                l_flag1 = l_flag2;

            n++;
            if (n >= mysum)
                break;
        }
    }

    /**
     * Converts widths to a coarser scale in place. Each raw value is divided by 16 with rounding.
     * Even-numbered results stay pulse widths, while odd-numbered ones become the distance from
     * the value written before them. Returns true when index 0 is nonzero, or when a scaled even
     * width exceeds 128, leaving the buffer partly rewritten; otherwise returns false.
     */
    boolean modifywavem708(int[] indexbuff, int indexsize) {
        if (indexbuff[0] == 0) {

            int mysum = indexbuff[2];
            long previous = 0;
            int cntx = 5;
            int n = 0;
            int cnty = 5;
            while (cnty < (indexsize + 1)) {
                int l_flag4 = indexbuff[cnty];
                int l_flag2;
                int l_flag3;
                // 0xfX: X is bits 16..19, followed by the high and the low byte
                if ((l_flag4 & 0xf0) == (0xf0)) {
                    l_flag2 = l_flag4 & 0x0f;
                    cnty++;
                    l_flag3 = indexbuff[cnty];
                    cnty++;
                    l_flag4 = indexbuff[cnty];
                } else if (l_flag4 >= 128) {
                    // A plain 0x80-flagged byte gives a two-byte width with nothing above bit 15,
                    // and a byte below 128 is the whole width.
                    l_flag2 = 0;
                    l_flag3 = l_flag4 & 0x7f;
                    cnty++;
                    l_flag4 = indexbuff[cnty];
                } else {
                    l_flag2 = 0;
                    l_flag3 = 0;
                }
                // Rounding division by 16: a raw 1600 gives (1600 + 2) / 16 = 100, and a
                // three-byte 0xf1, 0x00, 0x00 gives (65536 + 2) / 16 = 4096.
                long width = (l_flag4 + ((long) (l_flag2 * 65536) + l_flag3 * 256) + 2) / 16;

                // An even value above 128 after scaling aborts the whole pass with true.
                if ((n & 1) == 0) {
                    if (width >= 256)
                        width--;
                    if (width > 128)
                        return true;
                } else {
                    // An odd value becomes its distance from the value written just before it,
                    // less 2, with a floor of 1. After an even 100, a scaled 150 becomes 48 and a
                    // scaled 101 becomes 1.
                    long diff = width - previous;
                    if (diff <= 2)
                        width = 1;
                    else
                        width = diff - 2;
                }

                int highByte = (int) (width / 256);
                int rest = (int) (width % 256);
                int next;
                // Re-encoded as in Modifywave: one byte below 128, otherwise a flagged high byte
                // and a low byte.
                if (highByte <= 0 && rest < 128) {
                    next = cntx + 1;
                    indexbuff[cntx] = rest;
                } else {
                    int low = cntx + 1;
                    indexbuff[cntx] = highByte | 0x80;
                    next = low + 1;
                    indexbuff[low] = rest;
                }
                if (++n >= mysum)
                    break;
                cnty++;
                cntx = next;
                // previous holds the value just written, so the next odd pulse is measured from
                // it.
                previous = width;
            }

            // First pulse: a two-byte width loses 5, borrowing into the high byte (0x81, 0x03
            // becomes 0x80, 0xFE), and the second pulse starts at index 7. A one-byte width loses
            // 3 with a floor of 1, and the second pulse starts at 6.
            if ((indexbuff[5]) >= 128) {
                if ((indexbuff[6]) >= 5) {
                    indexbuff[6] -= 5;
                } else {
                    indexbuff[6] += 256;
                    indexbuff[6] -= 5;
                    indexbuff[5] = (indexbuff[5]) & 0x7f;
                    indexbuff[5]--;
                    indexbuff[5] = (indexbuff[5]) | 0x80;
                }
                cntx = 7;
            } else {
                if ((indexbuff[5]) > 3) {
                    indexbuff[5] -= 3;
                } else
                    indexbuff[5] = 1;

                cntx = 6;
            }

            // Second pulse: a two-byte width gains 4 with carry (0x80, 0xFD becomes 0x81, 0x01). A
            // one-byte width gains 3, up to a cap of 127.
            if ((indexbuff[cntx]) >= 128) {

                if ((indexbuff[cntx + 1]) >= 252) {

                    indexbuff[cntx + 1] -= 252;
                    indexbuff[cntx]++;
                } else
                    indexbuff[cntx + 1] += 4;

            } else if ((indexbuff[cntx]) < 124)
                indexbuff[cntx] += 3;
            else
                indexbuff[cntx] = 127;

            return false;

        } else
            return true;

    }

  /**
   * Finds where the longest pulses recur and records the result in the header. The low three bits
   * of index 1 get a mode from 0 to 3, and indexes 2 and 3 get two pulse counts rounded up to
   * even. Bits 0x80 and 0x08 of index 1 are kept and the rest cleared. Returns true, changing
   * nothing, when index 0 is nonzero.
   */
  boolean getfigure(int[] indexbuff, int indexsize) {
      int[] cntarraybuff = new int[3];
      int[] buffindexbuff = new int[3];

      if (indexbuff[0] == 0) {
          int longest = 0;
          int l_flag;
          int k = 5;
          // longest pulse of the recording
          while ((k) < indexsize)
          {
              l_flag = (indexbuff[k]);
              if (l_flag >= 128) {
                  l_flag -= 128;
                  k++;
                  l_flag = l_flag * 256 + (indexbuff[k]);
              }
              if (longest < l_flag)
                  longest = l_flag;
              k++;
          }
          // Pulses within one eighth below the longest count as long: a longest of 800 admits 700
          // to 800.
          int lowerBound = longest - longest / 8;
          cntarraybuff[0] = 0;
          buffindexbuff[0] = 0;
          cntarraybuff[1] = 0;
          buffindexbuff[1] = 0;
          cntarraybuff[2] = 0;
          buffindexbuff[2] = 0;

          // pulse number and buffer position of the first three pulses near the longest one
          k = 5;
          int cnty = 0;
          int m = 0;
          while ((k) < indexsize)
          {
              l_flag = (indexbuff[k]);
              int end;
              if (l_flag >= 128) {
                  l_flag -= 128;
                  end = k + 1;
                  l_flag = l_flag * 256 + (indexbuff[end]);
              } else
                  end = k;
              // Records the byte position and the pulse number (counting from 0) of each long
              // pulse, up to three. A stored pulse number of 0 is treated as not found by the
              // checks below.
              if (longest >= l_flag && lowerBound <= l_flag) {
                  buffindexbuff[m] = k;
                  cntarraybuff[m] = cnty;
                  if (3 <= ++m)
                      break;
              }
              k = end + 1;
              cnty++;
          }

          // l_flag2 is the mode, 0 unless a branch sets it. l_flag1 and l_flag3 start from the
          // counts already at indexes 2 and 3.
          int l_flag2 = 0;
          int flags = (indexbuff[1]);
          int l_flag1 = (indexbuff[2]);
          int l_flag3 = (indexbuff[3]);
          // With bit 0x40 set, the counts may be replaced. This happens when the second long pulse
          // is missing, or when its first byte is below 136 (a one-byte width, or a high part
          // below 8, so under 2048). Then the mode is cleared and the even-rounded count from
          // index 2 goes into both counts, so 37 becomes 38. Otherwise the existing counts are
          // kept, rounded up to even, with mode 0.
          if ((flags & 0x40) != 0) {
              if (cntarraybuff[1] == 0 || indexbuff[buffindexbuff[1]] < 136) {
                  int even = l_flag1 % 2 == 1 ? l_flag1 + 1 : l_flag1;
                  indexbuff[1] = flags & 0x88;
                  indexbuff[2] = even;
                  indexbuff[3] = even;
                  return false;
              }
          } else {
              // Without bit 0x40 and with no second long pulse, mode 1 is set. Both counts become
              // the first long pulse's number (or the index 2 count when that number is 0),
              // rounded up to even.
              if (cntarraybuff[1] == 0) {
                  if (cntarraybuff[0] == 0)
                      cntarraybuff[0] = l_flag1;
                  int even = cntarraybuff[0] % 2 == 1 ? cntarraybuff[0] + 1 : cntarraybuff[0];
                  indexbuff[1] = flags & 0x88 | 1;
                  indexbuff[2] = even;
                  indexbuff[3] = even;
                  return false;
              }
              // gap is how many pulses separate the first two long pulses. Below 2 gives mode 1,
              // with both counts set to the first pulse number. At least half that number but less
              // than the number itself gives mode 2, with the two pulse numbers as counts.
              int gap = cntarraybuff[1] - cntarraybuff[0];
              if (gap < 2) {
                  if (cntarraybuff[0] == 0)
                      cntarraybuff[0] = l_flag1;
                  l_flag2 = 1;
                  l_flag1 = cntarraybuff[0];
                  l_flag3 = cntarraybuff[0];
              } else if (gap >= cntarraybuff[0]) {
                  // A gap of at least the first pulse number, or below half of it, is settled by
                  // content, with the tolerance chosen by bit 0x80 of index 1. If the pulses from
                  // index 5 match those right after the first long pulse, the mode is 1. Otherwise
                  // the pulses after the second long pulse are compared: a match gives mode 3 and
                  // a difference mode 2. Long pulses at 34 and 70 give a gap of 36, and 32 pulses
                  // are compared.
                  k = flags & 0x80;
                  // The copy after a long pulse skips its one or two bytes, so position 0 of the
                  // copy is the pulse that follows it.
                  int[] first = indexbuff[buffindexbuff[0]] >= 128 ? subarray(indexbuff, buffindexbuff[0] + 2)
                          : subarray(indexbuff, buffindexbuff[0] + 1);
                  if (!pulsesDiffer(subarray(indexbuff, 5), first, cntarraybuff[0] - 2, k)) {
                      if (cntarraybuff[0] == 0)
                          cntarraybuff[0] = l_flag1;
                      l_flag2 = 1;
                      l_flag1 = cntarraybuff[0];
                      l_flag3 = cntarraybuff[0];
                  } else {
                      int[] second = indexbuff[buffindexbuff[1]] >= 128 ? subarray(indexbuff, buffindexbuff[1] + 2)
                              : subarray(indexbuff, buffindexbuff[1] + 1);
                      if (!pulsesDiffer(subarray(indexbuff, 5), second, cntarraybuff[0] - 2, k))
                          l_flag2 = 3;
                      else
                          l_flag2 = 2;
                      l_flag1 = cntarraybuff[0];
                      l_flag3 = cntarraybuff[1];
                  }
              } else if (gap >= cntarraybuff[0] / 2) {
                  l_flag2 = 2;
                  l_flag1 = cntarraybuff[0];
                  l_flag3 = cntarraybuff[1];
              } else {
                  k = flags & 0x80;
                  int[] first = indexbuff[buffindexbuff[0]] >= 128 ? subarray(indexbuff, buffindexbuff[0] + 2)
                          : subarray(indexbuff, buffindexbuff[0] + 1);
                  if (!pulsesDiffer(subarray(indexbuff, 5), first, cntarraybuff[0] - 2, k)) {
                      if (cntarraybuff[0] == 0)
                          cntarraybuff[0] = l_flag1;
                      l_flag2 = 1;
                      l_flag1 = cntarraybuff[0];
                      l_flag3 = cntarraybuff[0];
                  } else {
                      int[] second = indexbuff[buffindexbuff[1]] >= 128 ? subarray(indexbuff, buffindexbuff[1] + 2)
                              : subarray(indexbuff, buffindexbuff[1] + 1);
                      if (!pulsesDiffer(subarray(indexbuff, 5), second, cntarraybuff[0] - 2, k))
                          l_flag2 = 3;
                      else
                          l_flag2 = 2;
                      l_flag1 = cntarraybuff[0];
                      l_flag3 = cntarraybuff[1];
                  }
              }
          }

          // Both counts are rounded up to even before being stored, so 33 and 68 are stored as 34
          // and 68.
          if ((l_flag1 % 2) == 1)
              l_flag1++;
          if ((l_flag3 % 2) == 1)
              l_flag3++;

          // Mode in the low three bits and bits 0x80 and 0x08 of the old flags kept; everything
          // else in index 1 is cleared.
          indexbuff[1] = l_flag2 & 7 | flags & 0x88;
          indexbuff[2] = l_flag1;
          indexbuff[3] = l_flag3;
          return false;
      }
      return true;
  }

    // true as soon as one of the first cntx pulses differs
    boolean pulsesDiffer(int[] indexbuff, int[] indxbuff, int cntx, int k) {
        // Walks both arrays in step, decoding one- and two-byte widths with separate cursors,
        // since the same pulse can take a different number of bytes in each. A count of 0 or less
        // compares nothing and returns false.
        int cntay = 0;
        int cnty = 0, l_flag, l_flag1;

        for (int n = 0; n < cntx; n++) {
            l_flag = (indexbuff[cnty]);
            if (l_flag >= 128) {
                l_flag -= 128;
                cnty++;
                l_flag = l_flag * 256 + (indexbuff[cnty]);
            }
            cnty++;

            l_flag1 = (indxbuff[cntay]);
            if (l_flag1 >= 128) {
                l_flag1 -= 128;
                cntay++;
                l_flag1 = l_flag1 * 256 + (indxbuff[cntay]);
            }
            cntay++;
            if (cmpdata(l_flag, l_flag1, k)) {
                return true;
            }

        }

        return false;
    }

    /**
     * Tolerance test that returns true when two widths differ. From 32 up, the limit is one eighth
     * of the first value: 400 against 460 differs (60 > 50), while 400 against 440 does not.
     */
    boolean cmpdata(int l_flag, int l_flag1, int k) {
        boolean differs = false;

        if ((l_flag) >= 32) {
            if (l_flag / 8 < (l_flag >= l_flag1 ? l_flag - l_flag1 : l_flag1 - l_flag))
                differs = true;
        } else if (((l_flag1) > 128))
            differs = true;
        else {
            // Below 32, a second value over 128 always differs. Otherwise the difference is
            // weighed against a quarter of the larger value, and the smaller one is kept in
            // l_flag1 for the checks that follow.
            int quarter;
            int diff;
            if (l_flag >= l_flag1) {
                quarter = l_flag / 4;
                diff = l_flag - l_flag1;
            } else {
                quarter = l_flag1 / 4;
                diff = l_flag1 - l_flag;
                l_flag1 = l_flag;
            }
            // Under 16 with k = 0, a smaller value below 5 differs only when it is under half the
            // larger (2 against 10 differs, 3 against 5 does not), and from 5 the quarter rule
            // applies. With k set, the limit is a flat 5. From 16 up the quarter rule applies: 20
            // against 24 (quarter 6, difference 4) matches.
            if ((l_flag1) < 16) {
                if ((k) == 0) {
                    if (l_flag1 < 5) {
                        if (l_flag1 < quarter * 2)
                            differs = true;
                    } else if (diff >= quarter)
                        differs = true;
                } else {
                    if (diff >= 5)
                        differs = true;
                }
            } else {
                if (diff >= quarter)
                    differs = true;
            }
        }

        return differs;
    }

    /**
     * Returns a new array holding indexbuff from start to its end, so callers can decode from
     * position 0.
     */
    int[] subarray(int[] indexbuff, int start) {
        int[] result = new int[indexbuff.length - start];
        for (int n = 0; n < indexbuff.length - start; n++) {
            result[n] = indexbuff[start + n];
        }
        return result;
    }

    /**
     * Rewrites pulses of a matched format inside indexbuff itself. From 5 up, the width at the
     * last skipped position is overwritten with either the first later width that differs from it
     * or a width from STandantdata. Bit 0x10 of index 1 decides whether each such write happens.
     * Formats 2 to 4 run the split-and-merge chain that starts at PrecossToggleBit_One_3010Label
     * and walks the row's layout stream.
     */
    public void changetogglebit(int[] indexbuff, int indexsize, int keyflag) {

        togtmp9 = keyflag;
        // keyflag 0 or 1 changes nothing.
        if (1 != togtmp9 && togtmp9 != 0) {
            if (togtmp9 >= 5) {
                // 8 - keyflag turns formats 5 to 8 into 3 down to 0. This value indexes
                // ToggleBit_Place and selects the STandantdata group.
                togtmp9 = 8 - togtmp9;
                togtmp1 = (int)(ToggleBit_Place[togtmp9]);
                cntx = 5;

                cnt1 = togtmp1;
                // Skips that many widths from index 5. togtmp14 ends at the start of the last one
                // skipped, and togtmp5 and togtmp6 hold its low and high bytes, the reference for
                // the search below.
                while (cnt1 != 0) {
                    togtmp14 = cntx;
                    togtmp6 = 0;
                    togtmp5 = (indexbuff[cntx]);
                    if (((indexbuff[cntx++]) >= 128)) {
                        cntx++;
                        togtmp6 = togtmp5;
                        togtmp5 = indexbuff[cntx - 1];
                    }
                    cnt1--;
                }

                cnty = 0;

                // Each round reads two widths and keeps the second (togtmp3 and togtmp4, also
                // saved in togtmp7 and togtmp8). The rounds continue while that width matches the
                // reference by cmpaequbtog, with the tolerance chosen by bit 0x80 of index 1.
                do {

                    togtmp4 = 0;

                    togtmp3 = (indexbuff[cntx]);
                    cntx++;

                    if (((indexbuff[cntx - 1]) >= 128)) {
                        togtmp4 = togtmp3;

                        togtmp3 = (indexbuff[cntx]);
                        cntx++;
                    }

                    togtmp4 = 0;

                    togtmp3 = (indexbuff[cntx]);
                    cntx++;

                    if (((indexbuff[cntx - 1]) >= 128)) {
                        togtmp4 = togtmp3;

                        togtmp3 = (indexbuff[cntx]);
                        cntx++;
                    }
                    togtmp7 = togtmp3;
                    togtmp8 = togtmp4;

                    tmpd1 = togtmp6 & 0x7f;

                    tmpd1 = tmpd1 * 256 + togtmp5;
                    tmpd2 = togtmp4 & 0x7f;
                    tmpd2 = tmpd2 * 256 + togtmp3;

                    cnt1 = indexbuff[1] & 0x80;
                } while (cmpaequbtog(tmpd1, tmpd2, cnt1) == 0);

                // A differing width shorter than the reference is written at the reference
                // position, provided bit 0x10 of index 1 is clear.
                if (tmpd2 < tmpd1) {
                    xiaoyu1Label(indexbuff, togtmp14, togtmp15, togtmp7, togtmp8, indexsize);
                    return;
                }
                // tmpd2 becomes the excess of the differing width over the reference, to be
                // compared with the first width of the format's STandantdata group.
                tmpd2 = tmpd2 - tmpd1;

                // The group for this format starts at entry 4 * (8 - keyflag): keyflag 6 reads its
                // first width from entries 8 (low) and 9 (high).
                cntx = togtmp9 * 2;

                cntx = cntx * 2 + 1;

                togtmp4 = STandantdata[cntx--];
                togtmp3 = STandantdata[cntx--];
                tmpd1 = togtmp4 & 0x7f;
                tmpd1 = tmpd1 * 256 + togtmp3;

                // When that width is at least the excess, the differing width itself is written at
                // the reference position, but only with bit 0x10 of index 1 set.
                if (tmpd1 >= tmpd2)
                {
                    xiaoyudayu5Label(indexbuff, togtmp14, togtmp15, togtmp7, togtmp8, indexsize);
                    return;
                }

                // Otherwise the group's first width becomes the candidate. If the reference
                // already matches it, the group's second width (entries 4 * (8 - keyflag) + 2 and
                // + 3) is written when bit 0x10 is clear. If not, the first width is written when
                // bit 0x10 is set.
                cntx = togtmp9 * 2;

                cntx = cntx * 2;
                togtmp7 = STandantdata[cntx++];
                togtmp3 = togtmp7;

                togtmp8 = STandantdata[cntx];
                togtmp4 = togtmp8;

                tmpd1 = togtmp6 & 0x7f;
                tmpd1 = tmpd1 * 256 + togtmp5;
                tmpd2 = togtmp4 & 0x7f;
                tmpd2 = tmpd2 * 256 + togtmp3;
                cnt1 = indexbuff[1] & 0x80;

                if (cmpaequbtog(tmpd1, tmpd2, cnt1) == 0) {

                    cntx = togtmp9 * 2;

                    cntx = cntx * 2 + 2;

                    togtmp7 = STandantdata[cntx++];
                    togtmp3 = togtmp7;

                    togtmp8 = STandantdata[cntx];
                    togtmp4 = togtmp8;

                    xiaoyu1Label(indexbuff, togtmp14, togtmp15, togtmp7, togtmp8, indexsize);
                    return;
                }
                xiaoyudayu5Label(indexbuff, togtmp14, togtmp15, togtmp7, togtmp8, indexsize);
                return;
            }

            // Formats 2 to 4: togtmp9 becomes the bit count before the toggle position, and
            // togtmp14 points at entry 18, where the layout stream of row 8 - keyflag begins. The
            // chain starts with no pending remainder.
            togt9 = togtmp9;
            togtmp9 = (int)(ToggleBit_Place[8 - togtmp9]);
            togtmp14 = 18;
            cntx = 5;
            // togtmp16 keeps entry 17 of the row; together with r_flag10 it lets the very first
            // half-bit end a bit on its own in PrecossToggleBit_3010OneBIT3Label.
            togtmp16 = (int)(code_format[csumcodeformat - togt9][17]);
            r_flag13 = 0;
            r_flag17 = 1;
            r_flag10 = 1;
            PrecossToggleBit_One_3010Label(indexbuff, indexsize);
        }

    }

    /**
     * Returns 0 when the two widths match within tolerance and 1 otherwise. From 32 up, a match
     * needs a difference under one eighth of the first value: 400 against 449 matches, 400 against
     * 450 does not.
     */
    public int cmpaequbtog(int CMP_A, int CMP_b, int key) {
        int i = 1;

        // Below 32, a second value of 256 or more never matches. Otherwise the difference must be
        // under a quarter of the larger value. There are two exceptions: with key 0 a smaller
        // value below 5 always matches, and with key set a smaller value under 16 needs a
        // difference below 5.
        if (CMP_A < 32) {
            if (CMP_b < 256) {
                int diff;
                int quarter;
                if (CMP_b >= CMP_A) {
                    quarter = CMP_b / 2 / 2;
                    diff = CMP_b - CMP_A;
                } else {
                    quarter = CMP_A / 2 / 2;
                    diff = CMP_A - CMP_b;
                    CMP_A = CMP_b;
                }
                if (CMP_A >= 16) {
                    if (diff < quarter) {

                        i = 0;
                    }
                } else {

                    if (key == 0) {
                        if (CMP_A >= 5) {
                            if (diff < quarter) {
                                i = 0;
                            }
                        } else {
                            i = 0;
                        }
                    } else {
                        if (diff < 5) {
                            i = 0;
                        }
                    }

                }
            }
        } else {
            int diff;
            if (CMP_A >= CMP_b)
                diff = CMP_A - CMP_b;
            else
                diff = CMP_b - CMP_A;

            if (diff < CMP_A / 2 / 2 / 2)
                i = 0;

        }
        return i;

    }

    /**
     * Appends one width at cntx and advances cntx. A is the high part, written with 0x80 set when
     * nonzero. A zero A with a low part of 128 or more still takes two bytes, 0x80 then the low
     * byte, so 200 is written as 0x80, 0xC8.
     */
    public void Reload_Data_Buff(int A, int B, int[] cD) {
        if (A == 0) {
            if (B >= 128) {
                cD[cntx++] = 0x80;
            }
            cD[cntx++] = B;
        } else {
            cD[cntx++] = A | 0x80;
            cD[cntx++] = B;
        }

    }

    /**
     * Opens a four-byte gap by shifting indexbuff[p2array6 .. databuf_index - 4] four places
     * right, copying from the top down so no byte is overwritten before it is read. A start too
     * close to the end is clamped to databuf_index - 5. Afterwards cntx is at the start, cnty is
     * four past it where the shifted data now begins, and the clamped start is returned.
     */
    public int All_Send_Data_Right_Move(int[] indexbuff, int databuf_index, int p2array6) {
        cntx = databuf_index - 4;
        cnty = databuf_index;
        if (p2array6 >= cntx)
            p2array6 = cntx - 1;
        while (cntx > p2array6) {
            indexbuff[cnty--] = (indexbuff[cntx--]);
        }
        indexbuff[cnty] = (indexbuff[cntx]);

        return p2array6;
    }

    /**
     * Shifts indexbuff[p2array6 .. databuf_index - 1] one place right, top down, to make room for
     * one extra byte at p2array6. Nothing moves when p2array6 is past databuf_index - 1.
     */
    public void Some_Data_Right_Move1(int[] indexbuff, int databuf_index, int p2array6) {
        cntx = databuf_index - 1;
        cnty = databuf_index;
        if (cntx >= p2array6) {

            while (cntx > p2array6) {
                indexbuff[cnty--] = (indexbuff[cntx--]);
            }
            indexbuff[cnty] = (indexbuff[cntx]);
        }
    }

    /**
     * Writes the width togtmp1 (high) and togtmp2 (low) over the width starting at databuf_index.
     * A one-byte value over an old two-byte width writes a 0 byte first, so the bytes after it
     * keep their places. A two-byte value over an old one-byte width first shifts the rest of the
     * buffer, up to indexsize, right by one.
     */
    public void xiaoyudayu4Label(int[] indexbuff, int databuf_index, int p2array6, int togtmp2, int togtmp1,
            int indexsize) {
        cntx = databuf_index;
        int first = indexbuff[cntx];
        if (togtmp2 < 128 && togtmp1 == 0) {
            if (first >= 128) {
                indexbuff[cntx++] = 0;

            }
            indexbuff[cntx++] = togtmp2;

        } else {
            if (first < 128)
                Some_Data_Right_Move1(indexbuff, indexsize, databuf_index);
            cntx = databuf_index;
            indexbuff[cntx++] = togtmp1 | 0x80;
            indexbuff[cntx++] = togtmp2;
        }

    }

    /**
     * Writes the width only when bit 0x10 of index 1 is clear.
     */
    public void xiaoyu1Label(int[] indexbuff, int databuf_index, int p2array6, int togtmp2, int togtmp1,
            int indexsize) {
        if ((indexbuff[1] & 0x10) == 0)

            xiaoyudayu4Label(indexbuff, databuf_index, p2array6, togtmp2, togtmp1, indexsize);

    }

    /**
     * Writes the width only when bit 0x10 of index 1 is set.
     */
    public void xiaoyudayu5Label(int[] indexbuff, int databuf_index, int p2array6, int togtmp2, int togtmp1,
            int indexsize) {

        if ((indexbuff[1] & 0x10) != 0)

            xiaoyudayu4Label(indexbuff, databuf_index, p2array6, togtmp2, togtmp1, indexsize);

    }
  

    /**
     * One step of the layout walk. Unless a remainder is pending (r_flag13 = 1), the next width is
     * read at cntx and its start kept in togtmp17. The command at togtmp14 in the row then decides
     * the next step; a command other than 0xf0 or 0xf1 ends the chain.
     */
    public void PrecossToggleBit_One_3010Label(int[] g_i2c_cmd_buffer, int indexsize) {
        if (r_flag13 == 0) {
            togtmp17 = cntx;
            togtmp6 = 0;
            togtmp5 = (g_i2c_cmd_buffer[cntx]);

            if (((g_i2c_cmd_buffer[cntx++]) >= 128)) {
                cntx++;
                togtmp6 = togtmp5;
                togtmp5 = (g_i2c_cmd_buffer[cntx - 1]);
            }
        }

        // 0xf0 tests the width against the range that follows. Inside the range, r_flag17 flips
        // and the next width and command follow. Above it, on a fresh width, half the sum of the
        // bounds is subtracted and the remainder faces the next command: a range of 100 to 200
        // against 430 leaves 280. A width below the range, or a remainder still above it, stops
        // the chain.
        if (commond0f0h == (int)(code_format[csumcodeformat - togt9][togtmp14])) {
            togtmp14++;
            togtmp3 = (int)(code_format[csumcodeformat - togt9][togtmp14]);
            togtmp14++;
            togtmp4 = (int)(code_format[csumcodeformat - togt9][togtmp14]);
            togtmp14++;
            togtmp1 = (int)(code_format[csumcodeformat - togt9][togtmp14]);
            togtmp14++;
            togtmp2 = (int)(code_format[csumcodeformat - togt9][togtmp14]);
            togtmp14++;
            cmpa = togtmp6 & 0x7f;
            cmpa = cmpa * 256 + togtmp5;
            cmpb = togtmp4 & 0x7f;
            cmpb = cmpb * 256 + togtmp3;
            cmpc = togtmp2 & 0x7f;
            cmpc = cmpc * 256 + togtmp1;

            if (acmpbandc(cmpa, cmpb, cmpc) == 0) {

                r_flag17 ^= 1;
                r_flag13 = 0;
                PrecossToggleBit_One_3010Label(g_i2c_cmd_buffer, indexsize);
            } else if (15 == acmpbandc(cmpa, cmpb, cmpc));
            else if (r_flag13 != 1) {
                tmpd1 = cmpc + cmpb;
                tmpd1 /= 2;
                cmpa -= tmpd1;
                togtmp6 = cmpa / 256;
                togtmp5 = cmpa % 256;
                if (togtmp6 > 0 || togtmp5 > 127)
                    togtmp6 |= 0x80;
                r_flag13 = 1;
                PrecossToggleBit_One_3010Label(g_i2c_cmd_buffer, indexsize);
            }

        } else if (commond0f1h == (int)(code_format[csumcodeformat - togt9][togtmp14])) {

            // 0xf1: togtmp15 gets the bit count, and togtmp3/togtmp4 and togtmp1/togtmp2 get the
            // range from row entries 0 to 3. r_flag11 starts at 1 so that the first flip in
            // PrecossToggleBit_3010OneBIT3Label asks for a second half-bit.
            togtmp15 = (int)(code_format[csumcodeformat - togt9][togtmp14 + 1]);
            togtmp14 += 2;
            togtmp3 = (int)(code_format[csumcodeformat - togt9][0]);
            togtmp4 = (int)(code_format[csumcodeformat - togt9][1]);
            togtmp1 = (int)(code_format[csumcodeformat - togt9][2]);
            togtmp2 = (int)(code_format[csumcodeformat - togt9][3]);

            r_flag11 = 1;
            PrecossToggleBit_3010BIT0Label(g_i2c_cmd_buffer, indexsize);

        }

    }

    /**
     * Tests the current half-bit against the bit range. Inside it, r_flag17 flips and no remainder
     * is kept. Otherwise the width in row entries 14 and 15 is subtracted and the remainder is
     * carried with r_flag13 = 1, whichever side of the range the width fell on.
     */
    public void PrecossToggleBit_3010BIT0Label(int[] g_i2c_cmd_buffer, int indexsize) {
        cmpa = togtmp6 & 0x7f;
        cmpa = cmpa * 256 + togtmp5;
        cmpb = togtmp4 & 0x7f;
        cmpb = cmpb * 256 + togtmp3;
        cmpc = togtmp2 & 0x7f;
        cmpc = cmpc * 256 + togtmp1;

        if (acmpbandc(cmpa, cmpb, cmpc) == 0) {
            r_flag17 ^= 1;
            r_flag13 = 0;
            PrecossToggleBit_3010OneBIT3Label(g_i2c_cmd_buffer, indexsize);

        } else {
            cmpb = (code_format[csumcodeformat - togt9][15] & 0x7f);
            cmpb = cmpb * 256 + (code_format[csumcodeformat - togt9][14]);
            cmpa -= cmpb;
            togtmp6 = cmpa / 256;
            togtmp5 = cmpa % 256;
            if (togtmp6 > 0 || togtmp5>127)
                togtmp6 |= 0x80;
            r_flag13 = 1;
            PrecossToggleBit_3010OneBIT3Label(g_i2c_cmd_buffer, indexsize);

        }
    }


    /**
     * Counts half-bits. r_flag11 alternates, so the first flip after a new bit asks
     * PrecossToggleBit_3010OneBIT2Label for the second half, and the next flip ends the bit in
     * PrecossToggleBit_3010OneBIT4Label. When row entry 17 is 1, the first half-bit of the walk
     * ends a bit on its own, once, by clearing r_flag10.
     */
    public void PrecossToggleBit_3010OneBIT3Label(int[] g_i2c_cmd_buffer, int indexsize) {
        if (1 == togtmp16 && r_flag10 != 0) {
            r_flag10 = 0;

            PrecossToggleBit_3010OneBIT4Label(g_i2c_cmd_buffer, indexsize);

        } else
        {
            r_flag11 ^= 1;
            if (r_flag11 == 0) {
                PrecossToggleBit_3010OneBIT2Label(g_i2c_cmd_buffer, indexsize);

            } else {

                PrecossToggleBit_3010OneBIT4Label(g_i2c_cmd_buffer, indexsize);

            }
        }
    }

    /**
     * Supplies the next half-bit: a fresh width from cntx, with its start saved in togtmp17, or
     * the pending remainder when r_flag13 is 1.
     */
    public void PrecossToggleBit_3010OneBIT2Label(int[] g_i2c_cmd_buffer, int indexsize) {

        if (r_flag13 == 0) {
            togtmp17 = cntx;
            togtmp6 = 0;
            togtmp5 = (g_i2c_cmd_buffer[cntx]);
            cntx++;

            if (((g_i2c_cmd_buffer[cntx - 1]) >= 128)) {
                togtmp6 = togtmp5;
                togtmp5 = (g_i2c_cmd_buffer[cntx]);
                cntx++;
            }

            PrecossToggleBit_3010BIT0Label(g_i2c_cmd_buffer, indexsize);

        } else {

            PrecossToggleBit_3010BIT0Label(g_i2c_cmd_buffer, indexsize);

        }

    }

    /**
     * Called after each rewritten width; tmpd2 counts them. After the second, the rest of the data
     * is copied from cnty down to cntx until cnty reaches indexsize - 4, then four more values,
     * closing what is left of the four-byte gap. After the first, the next width is read at cnty
     * and classed against row entries 12 and 13 for another rewrite.
     */
    public void PToggleBit_3010_next_pulseLabel(int[] g_i2c_cmd_buffer, int indexsize) {
        tmpd2++;
        if (tmpd2 >= 2) {

            cnt1 = indexsize - 4;

            if (cnty < cnt1)
                while (cnty < cnt1) {
                    g_i2c_cmd_buffer[cntx++] = (g_i2c_cmd_buffer[cnty++]);
                }
            cnt1 = 0;
            while (cnt1 < 4) {
                g_i2c_cmd_buffer[cntx++] = (g_i2c_cmd_buffer[cnty++]);
                cnt1++;
            }
            return;
        } else {

            togtmp6 = 0;
            togtmp5 = (g_i2c_cmd_buffer[cnty]);
            cnty++;
            if (((g_i2c_cmd_buffer[cnty - 1]) >= 128)) {
                togtmp6 = togtmp5;
                togtmp5 = (g_i2c_cmd_buffer[cnty]);
                cnty++;
            }

            togtmp1 = (int)(code_format[csumcodeformat - togt9][12]);
            togtmp2 = (int)(code_format[csumcodeformat - togt9][13]);

            cmpa = togtmp6 & 0x7f;
            cmpa = cmpa * 256 + togtmp5;
            cmpb = togtmp2 & 0x7f;
            cmpb = cmpb * 256 + togtmp1;

            if (cmpa >= cmpb)
                r_flag13 = 1;
            else
                r_flag13 = 0;

            Get_ToggleBit_Place_3010StartLabel(g_i2c_cmd_buffer, indexsize);

        }
    }

    /**
     * Rewrites the width held in cmpa at cntx. A width below the bound in row entries 12 and 13
     * (r_flag13 = 0) gains the width in entries 10 and 11. If that makes it reach the bound in
     * entries 8 and 9, it also loses the width in entries 14 and 15. The result is written as one
     * width.
     */
    public void Get_ToggleBit_Place_3010StartLabel(int[] g_i2c_cmd_buffer, int indexsize) {

        if (r_flag13 == 0) {

            cmpb = togtmp4 & 0x7f;
            cmpb = cmpb * 256 + togtmp3;
            cmpa += cmpb;
            togtmp1 = (int)(code_format[csumcodeformat - togt9][8]);
            togtmp2 = (int)(code_format[csumcodeformat - togt9][9]);
            cmpb = togtmp2 & 0x7f;
            cmpb = cmpb * 256 + togtmp1;
            togtmp6 = cmpa / 256;
            togtmp5 = cmpa % 256;

            if (togtmp6 > 0 || togtmp5 > 127)
                togtmp6 |= 0x80;
            togtmp12 = cmpa % 256;

            if (cmpa >= cmpb)
                r_flag13 = 1;
            else
                r_flag13 = 0;

            if (r_flag13 > 0) {
                togtmp1 = (int)(code_format[csumcodeformat - togt9][0 + 14]);
                togtmp2 = (int)(code_format[csumcodeformat - togt9][0 + 15]);
                cmpb = togtmp2 & 0x7f;
                cmpb = cmpb * 256 + togtmp1;
                cmpa -= cmpb;
                togtmp6 = cmpa / 256;
                togtmp5 = cmpa % 256;
                if (togtmp6 > 0 || togtmp5 > 127)
                    togtmp6 |= 0x80;
                togtmp12 = cmpa % 256;
            }
            Reload_Data_Buff(togtmp6, togtmp12, g_i2c_cmd_buffer);

            // The width after it is read past here, and PToggleBit_3010_next_pulseLabel then reads
            // another, so that width is never written back. Two widths become one, and the counts
            // at indexes 2 and 3 drop by one.
            togtmp6 = 0;
            togtmp5 = (g_i2c_cmd_buffer[cnty]);
            cnty++;
            if (((g_i2c_cmd_buffer[cnty - 1]) >= 128)) {
                togtmp6 = togtmp5;
                togtmp5 = (g_i2c_cmd_buffer[cnty]);

                cnty++;
            }

            g_i2c_cmd_buffer[2]--;
            g_i2c_cmd_buffer[3]--;
            PToggleBit_3010_next_pulseLabel(g_i2c_cmd_buffer, indexsize);

        } else {

            // A width at or above the bound is split into the width in row entries 10 and 11 and
            // what is left over, so the counts at indexes 2 and 3 rise by one. r_flag10 alternates
            // which part is written first on successive splits.
            g_i2c_cmd_buffer[2]++;
            g_i2c_cmd_buffer[3]++;

            r_flag10 ^= 1;

            if (r_flag10 == 1) {
                togtmp12 = togtmp3;
                Reload_Data_Buff(togtmp4, togtmp12, g_i2c_cmd_buffer);
                cmpa = togtmp6 & 0x7f;
                cmpa = cmpa * 256 + togtmp5;
                cmpb = togtmp4 & 0x7f;
                cmpb = cmpb * 256 + togtmp3;
                cmpa -= cmpb;
                togtmp6 = cmpa / 256;
                togtmp5 = cmpa % 256;
                if (togtmp6 > 0 || togtmp5 > 127)
                    togtmp6 |= 0x80;
                togtmp12 = cmpa % 256;

                Reload_Data_Buff(togtmp6, togtmp12, g_i2c_cmd_buffer);

                PToggleBit_3010_next_pulseLabel(g_i2c_cmd_buffer, indexsize);
            } else {

                cmpa = togtmp6 & 0x7f;
                cmpa = cmpa * 256 + togtmp5;
                cmpb = togtmp4 & 0x7f;
                cmpb = cmpb * 256 + togtmp3;
                cmpa -= cmpb;
                togtmp12 = cmpa % 256;

                Reload_Data_Buff(cmpa / 256, togtmp12, g_i2c_cmd_buffer);
                togtmp12 = togtmp3;
                Reload_Data_Buff(togtmp4, togtmp12, g_i2c_cmd_buffer);

                PToggleBit_3010_next_pulseLabel(g_i2c_cmd_buffer, indexsize);
            }
        }
    }

    /**
     * Ends one bit. togtmp9 counts bits down to the toggle position. Before it reaches 0, togtmp15
     * counts the bits left in this 0xf1 group, and the walk returns to the next command when it
     * runs out.
     */
    public void PrecossToggleBit_3010OneBIT4Label(int[] g_i2c_cmd_buffer, int indexsize) {

        r_flag11 = 1;

        togtmp9--;
        if (togtmp9 == 0) {


            // The two-part condition holds exactly when r_flag17 equals bit 0x10 of index 1 (1
            // when the bit is set, 0 when clear); otherwise nothing is rewritten.
            if ((r_flag17 != 1 || (g_i2c_cmd_buffer[1] & 0x10) != 0)
                    && !(r_flag17 == 0 && (g_i2c_cmd_buffer[1] & 0x10) != 0))
                {


                r_flag10 = 1;

                tmpd2 = 0;
                // A four-byte gap is opened at the start of the last width read, so the widths
                // rewritten at cntx have four bytes of room before they reach the unread data at
                // cnty.
                togtmp17 = All_Send_Data_Right_Move(g_i2c_cmd_buffer, indexsize, togtmp17);

                togtmp3 = (int)(code_format[csumcodeformat - togt9][10]);
                togtmp4 = (int)(code_format[csumcodeformat - togt9][11]);

                togtmp6 = 0;
                togtmp5 = (g_i2c_cmd_buffer[cnty]);
                cnty++;
                if (((g_i2c_cmd_buffer[cnty - 1]) >= 128)) {
                    togtmp6 = togtmp5;
                    togtmp5 = (g_i2c_cmd_buffer[cnty]);

                    cnty++;
                }

                // The first width after the gap is classed against the bound in row entries 12 and
                // 13. At or above it, r_flag13 is set, which selects splitting in
                // Get_ToggleBit_Place_3010StartLabel.
                togtmp1 = (int)(code_format[csumcodeformat - togt9][12]);
                togtmp2 = (int)(code_format[csumcodeformat - togt9][13]);

                cmpa = togtmp6 & 0x7f;
                cmpa = cmpa * 256 + togtmp5;
                cmpb = togtmp2 & 0x7f;
                cmpb = cmpb * 256 + togtmp1;

                if (cmpa >= cmpb)
                    r_flag13 = 1;
                else
                    r_flag13 = 0;

                Get_ToggleBit_Place_3010StartLabel(g_i2c_cmd_buffer, indexsize);

            }
        } else {
            togtmp15--;
            if (togtmp15 == 0) {
                PrecossToggleBit_One_3010Label(g_i2c_cmd_buffer, indexsize);
            } else {
                PrecossToggleBit_3010OneBIT2Label(g_i2c_cmd_buffer, indexsize);

            }
        }

    }

    /**
     * Builds the output frame from buffA values of buff. They are placed in buff_temp from index
     * 1, giving it the layout the buffer had before GetDataMain shifted it. After keytogglebit,
     * they are copied to g_i2c_cmd_buffer2 from index 2, behind the two header values.
     */
    public int[] send_remote_study_data(int[] buff, int buffA) {
        int i = 0;

        int[] buff_temp = new int[110];
        int i_temp = 0;
        int checksum = 50;
        buff_temp[i_temp] = 0;

        i_temp++;

        for (; i_temp < buffA + 1; i_temp++) {
            buff_temp[i_temp] = buff[i_temp - 1];
        }


        // keytogglebit flips bit 0x10 back when it goes on to matching, so the flip remains only
        // when the low three bits of the flag byte are clear.
        buff_temp[1] = buff_temp[1] ^ 0x10;
        i = keytogglebit(buff_temp, 110);
        // The header values 48 and 2 enter the checksum through its starting value of 50.
        g_i2c_cmd_buffer2[0] = 48;
        g_i2c_cmd_buffer2[1] = 2;

        for (i_temp = 0; i_temp < buffA; i_temp++) {

            {
                g_i2c_cmd_buffer2[i_temp + 2] = buff_temp[i_temp + 1];

                checksum += g_i2c_cmd_buffer2[i_temp + 2];
            }
        }
        // checksum byte
        checksum = checksum & 0xFF;
        // A data sum of 300 gives (50 + 300) & 0xFF = 94, stored at the last index of the frame.
        g_i2c_cmd_buffer2[111] = checksum;
        return g_i2c_cmd_buffer2;
    }

    /**
     * Entry point. When index 1 (the flags) is 0, it does nothing and returns the current frame.
     * Otherwise it shapes the buffer, drops index 0 by moving indexes 1 to 109 down one place, and
     * builds the frame from those 109 values. indexbuff needs at least 110 entries.
     */
    public int[] GetDataMain(int[] indexbuff, int indexsize) {
        // compdate and its helpers use only local variables, so running them on a fresh instance
        // leaves this instance's fields unchanged.
        DisposeLearnData data = new DisposeLearnData();
        if (indexbuff[1] != 0) {
            data.compdate(indexbuff, indexsize);
            for (int i = 0; i < 109; i++) {
                indexbuff[i] = indexbuff[i + 1];
            }
            return send_remote_study_data(indexbuff, 109);
        }
        return g_i2c_cmd_buffer2;
    }

    /**
     * Returns 0 without any change when the low three bits of index 1 are clear. Otherwise it
     * flips bit 0x10 of index 1, looks for a matching format, and rewrites through changetogglebit
     * when one is found. It returns the format number combined with the high four bits of index 1
     * as they stand afterwards.
     */
    public int keytogglebit(int[] indexbuff, int indexsize) {
        int k;
        if ((indexbuff[1] & 0x7) == 0) {
            k = 0;
        } else {
            indexbuff[1] ^= 0x10;
            int format = JudgeToggleBit(indexbuff, indexsize);
            if (format != 0)
                changetogglebit(indexbuff, indexsize, format);
            k = format | indexbuff[1] & 0xf0;
        }
        return k;
    }

    // returns the matching code format counted down from csumcodeformat, or 0
    public int JudgeToggleBit(int[] indexbuff, int indexsize) {
        // Tries rows in order, format 8 for row 0 down to format 1 for row 7, decoding widths from
        // index 5 with the shared cursor cntx. A row is read as eight little-endian widths in
        // entries 0 to 15 (high byte masked with 0x7f), a matching rule in entry 16, a toggle mode
        // in entry 17, and a command stream from entry 18. The first row whose stream reaches 0xf2
        // wins.
        int high = 0;
        int low = 0;

        nextFormat:
        for (int cnt = csumcodeformat; cnt != 0; cnt--) {
            char[] row = code_format[csumcodeformat - cnt];
            // Entry 16 of 1 selects the range rule below and 0 the pair rule further down; any
            // other value stops the whole search with 0.
            if (row[16] != 0) {
                if (row[16] != 1)
                    return 0;

                cntx = 5;
                int togglemode = row[17];
                int adjusted = 0;
                int cnta = 18;
                while (true) {
                    // adjusted = 1 means high and low hold a remainder left after a split, to be
                    // tested against the next command instead of a fresh width.
                    if (adjusted == 0) {
                        high = indexbuff[cntx++];
                        if (high >= 128) {
                            low = indexbuff[cntx++];
                        } else {
                            low = high;
                            high = 0;
                        }
                    }
                    // 0xf0 gives a range; an in-range width moves on to a fresh width and the next
                    // command. A fresh width above the range has the range's midpoint taken off,
                    // and the remainder faces the next command. Anything else rejects the row.
                    if (commond0f0h == row[cnta]) {
                        int cntb = row[cnta + 1] + (row[cnta + 2] & 0x7f) * 256;
                        int cntd = (row[cnta + 4] & 0x7f) * 256 + row[cnta + 3];
                        cnta += 5;
                        int x1 = (high & 0x7f) * 256 + low;
                        if (acmpbandc(x1, cntb, cntd) == 0) {
                            adjusted = 0;
                            continue;
                        }
                        if (15 != acmpbandc(x1, cntb, cntd) && adjusted == 0) {
                            int rest = x1 - (cntb + cntd) / 2;
                            high = rest / 256;
                            low = rest % 256;
                            if (high > 0 || low > 127)
                                high |= 0x80;
                            adjusted = 1;
                            continue;
                        }
                        continue nextFormat;
                    }
                    if (commond0f1h != row[cnta])
                        break;

                    // Each bit is two half-bit widths, one fewer in total when bit 0 of entry 17
                    // is set: a count of 8 gives 16 or 15 half-bits, each checked against the
                    // range in entries 0 to 3.
                    int bits = row[cnta + 1] * 2;
                    if ((togglemode & 1) == 1)
                        bits--;
                    cnta += 2;
                    int cntc = (row[1] & 0x7f) * 256 + row[0];
                    int cnte = (row[3] & 0x7f) * 256 + row[2];
                    boolean mismatch;
                    while (true) {
                        int x1 = (high & 0x7f) * 256 + low;
                        if (acmpbandc(x1, cntc, cnte) == 0) {
                            adjusted = 0;
                            if (--bits != 0) {
                                high = indexbuff[cntx++];
                                if (high >= 128) {
                                    low = indexbuff[cntx++];
                                } else {
                                    low = high;
                                    high = 0;
                                }
                                continue;
                            }
                            mismatch = false;
                        } else if (15 != acmpbandc(x1, cntc, cnte) && adjusted == 0) {
                            // A fresh half-bit above the range loses the width in entries 14 and
                            // 15, and the remainder counts as the next half-bit. A half-bit below
                            // the range, or a remainder still above it, rejects the row.
                            int rest = x1 - ((row[15] & 0x7f) * 256 + row[14]);
                            high = rest / 256;
                            low = rest % 256;
                            adjusted = 1;
                            if (--bits != 0)
                                continue;
                            mismatch = false;
                        } else
                            mismatch = true;
                        break;
                    }
                    if (mismatch)
                        continue nextFormat;
                }
                // After the 0xf0 and 0xf1 entries, the row matches only if the next command is
                // 0xf2.
                if (commond0f2h == row[cnta])
                    return cnt;
                continue;
            }

            // Pair rule: each 0xf0 range must hold one width. Each bit of an 0xf1 group is two
            // widths that fit either the first pair of ranges (entries 0 to 3, then 4 to 7) or the
            // second (entries 8 to 11, then 12 to 15). start lets the second pair be tried from
            // the same width.
            int cnta = 18;
            cntx = 5;
            while (true) {
                int start = cntx;
                high = indexbuff[cntx++];
                if (high >= 128) {
                    low = indexbuff[cntx++];
                } else {
                    low = high;
                    high = 0;
                }

                if (commond0f0h == row[cnta]) {
                    int cntb = row[cnta + 1] + (row[cnta + 2] & 0x7f) * 256;
                    int cntd = (row[cnta + 4] & 0x7f) * 256 + row[cnta + 3];
                    cnta += 5;
                    // An out-of-range width ends the loop, and the search moves on to the next
                    // row.
                    if (acmpbandc((high & 0x7f) * 256 + low, cntb, cntd) == 0)
                        continue;
                } else if (commond0f1h == row[cnta]) {
                    int bits = row[cnta + 1];
                    cnta += 2;
                    boolean matched;
                    while (true) {
                        if (acmpbandc((high & 0x7f) * 256 + low, (row[1] & 0x7f) * 256 + row[0],
                                (row[3] & 0x7f) * 256 + row[2]) == 0) {
                            high = indexbuff[cntx++];
                            if (high >= 128) {
                                low = indexbuff[cntx++];
                            } else {
                                low = high;
                                high = 0;
                            }
                            if (acmpbandc((high & 0x7f) * 256 + low, row[4] + (row[5] & 0x7f) * 256,
                                    (row[7] & 0x7f) * 256 + row[6]) == 0) {
                                if (--bits == 0) {
                                    matched = true;
                                    break;
                                }
                                start = cntx;
                                high = indexbuff[cntx++];
                                if (high >= 128) {
                                    low = indexbuff[cntx++];
                                } else {
                                    low = high;
                                    high = 0;
                                }
                                continue;
                            }
                        }
                        // the pulse does not fit the first pair, try the second pair
                        cntx = start;
                        high = indexbuff[cntx++];
                        if (high >= 128) {
                            low = indexbuff[cntx++];
                        } else {
                            low = high;
                            high = 0;
                        }
                        if (acmpbandc((high & 0x7f) * 256 + low, row[8] + (row[9] & 0x7f) * 256,
                                (row[11] & 0x7f) * 256 + row[10]) == 0) {
                            high = indexbuff[cntx++];
                            if (high >= 128) {
                                low = indexbuff[cntx++];
                            } else {
                                low = high;
                                high = 0;
                            }
                            if (acmpbandc((high & 0x7f) * 256 + low, row[12] + (row[13] & 0x7f) * 256,
                                    (row[15] & 0x7f) * 256 + row[14]) == 0) {
                                if (--bits == 0) {
                                    matched = true;
                                    break;
                                }
                                start = cntx;
                                high = indexbuff[cntx++];
                                if (high >= 128) {
                                    low = indexbuff[cntx++];
                                } else {
                                    low = high;
                                    high = 0;
                                }
                                continue;
                            }
                        }
                        // Neither pair of ranges fits, so the row is rejected.
                        matched = false;
                        break;
                    }
                    if (matched)
                        continue;
                } else if (commond0f2h == row[cnta]) {
                    // Reaching 0xf2 after a freshly read width accepts the row; that width itself
                    // is not checked.
                    return cnt;
                }
                break;
            }
        }

        return 0;
    }

    /**
     * Places a relative to the bounds b and c: 0 when b <= a <= c, 0xf0 when a is above c, and 0xf
     * when a is below b. With b = 100 and c = 200, 150 gives 0, 250 gives 0xf0 and 50 gives 0xf.
     */
    public int acmpbandc(int a, int b, int c) {
        if ((a) >= b && (c) >= (a))
            return 0;
        else {
            if ((c) < (a))
                return 0xf0;
            else
                return 0xf;
        }

    }


}
