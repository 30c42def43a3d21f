/*
 * Whether a page prints at its real size or is scaled to fit, with an int index for storage.
 */
package com.sydelor.btprint.enumdata;

/**
 *实际大小,自适应打印
 */
public enum PrintEffectEnum {
    Print_Effect_real_Size(0),
    Print_Effect_Self_Adaption(1);

    private  int index;
    public int getIndex(){
        return index;
    }

    PrintEffectEnum(int i) {
        index=i;
    }

    /**
     * Reverses getIndex; any unknown index falls back to real size.
     */
    public static PrintEffectEnum valueOf(int type) {
        switch (type) {
            case 0: return Print_Effect_real_Size;
            case 1: return Print_Effect_Self_Adaption;
            default: return Print_Effect_real_Size;
        }
    }
}
