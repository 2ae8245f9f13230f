/*
 * Stand-in for the IndexableRecyclerView library (me.yokeyword.indexablerv), which no registry
 * serves. What it does: the interface of items shown in an IndexableLayout. getFieldIndexBy()
 * gives the text the list is grouped and sorted by (its first character, A-Z, else "#").
 * The stand-in only reads getFieldIndexBy(); it never calls the two setters (the app's
 * implementations overwrite the person's name in them), which are here because the app
 * implements them.
 */
package me.yokeyword.indexablerv;

public interface IndexableEntity {

    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
