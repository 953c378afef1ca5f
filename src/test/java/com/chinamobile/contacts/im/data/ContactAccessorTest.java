package com.chinamobile.contacts.im.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The dial-pad search key: a name or its pinyin as the digits of the T9 keys. */
public class ContactAccessorTest {

    @Test
    public void namesBecomeTheDigitsOfTheirKeysAndOtherCharactersKeyZero() {
        char[][] t9 = ContactAccessor.initT9Map();
        assertEquals("94264", ContactAccessor.nameToNumber("Zhang", t9));
        assertEquals("726 0", ContactAccessor.nameToNumber("san .", t9));
    }
}
