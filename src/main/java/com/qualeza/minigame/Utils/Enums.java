/*
 * Holds an enum of three symbol characters whose toString returns the symbol itself, so the
 * constants can be concatenated straight into chat text.
 */
package com.qualeza.minigame.Utils;

import org.apache.commons.lang.StringEscapeUtils;

public class Enums {

    protected enum SPECIAL_CHARACTER
    {
        ARROW( StringEscapeUtils.unescapeJava("→") ),
        HEART( StringEscapeUtils.unescapeJava("♥") ),
        STAR( StringEscapeUtils.unescapeJava("♦") );

        private String value;
        SPECIAL_CHARACTER( String value ){ this.value = value; }
        public String toString(){ return this.value; }
    }
}
