/*
 * Mutable data holder for an announcement record with nine fields, each with a plain getter and
 * setter, and a toString that prints all nine in a fixed order. Nothing here validates or derives
 * a value; fields hold exactly what was last set.
 */
package com.quanetia.easytimepro.bean;

public final class AnnouncementM {

    /**
     * Strings start null, ints 0 and sender false until a setter runs, so a 0 read back can mean
     * either unset or a real zero.
     */
    private String category;
    private String content;
    private int notification_time;
    private int code;
    private String name;
    private int category_val;
    private boolean sender;
    private String photo;
    private String subject;

    public final String getCategory() {
        return category;
    }

    public final int getCategory_val() {
        return category_val;
    }

    public final int getCode() {
        return code;
    }

    public final String getContent() {
        return content;
    }

    public final String getName() {
        return name;
    }

    public final int getNotification_time() {
        return notification_time;
    }

    public final String getPhoto() {
        return photo;
    }

    /**
     * The boolean is read through getSender, not an is-prefixed name.
     */
    public final boolean getSender() {
        return sender;
    }

    public final String getSubject() {
        return subject;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    public final void setCategory_val(int category_val) {
        this.category_val = category_val;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setNotification_time(int notification_time) {
        this.notification_time = notification_time;
    }

    public final void setPhoto(String photo) {
        this.photo = photo;
    }

    public final void setSender(boolean sender) {
        this.sender = sender;
    }

    public final void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Labels are string literals, so renaming a field does not change them; a null String prints
     * as the text null, e.g. name='null'.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // String values are wrapped in single quotes while int and boolean values are not, e.g.
        // code=3, sender=false, subject='x'.
        builder.append("AnnouncementM{category='");
        builder.append(category);
        builder.append('\'');
        builder.append(", content='");
        builder.append(content);
        builder.append('\'');
        builder.append(", notification_time=");
        builder.append(notification_time);
        builder.append(", code=");
        builder.append(code);
        builder.append(", name='");
        builder.append(name);
        builder.append('\'');
        builder.append(", category_val=");
        builder.append(category_val);
        builder.append(", sender=");
        builder.append(sender);
        builder.append(", photo='");
        builder.append(photo);
        builder.append('\'');
        builder.append(", subject='");
        builder.append(subject);
        builder.append('\'');
        builder.append('}');
        return builder.toString();
    }
}
