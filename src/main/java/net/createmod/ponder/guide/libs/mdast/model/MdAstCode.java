package net.createmod.ponder.guide.libs.mdast.model;

/** A code block: lang is the first word of the info string, or null. */
public class MdAstCode extends MdAstText {
    public String lang;

    public MdAstCode(String lang, String value) {
        super("code", value);
        this.lang = lang;
    }
}
