/*
 * Stores two int flags, showSpkPeopleSwitch and spkPeopleOpenState, and saves or loads them as
 * JSON through FileUtils. The Companion helpers append "SpkPeople" to the given fileId, so for
 * fileId "42" the record goes to key "42SpkPeople" and stays apart from the ParagraphJsonEntity
 * record kept under "42".
 */
package com.zenvivo.oversea.recorder.entity.paragraph;

import com.google.gson.Gson;
import com.zenvivo.oversea.recorder.util.FileUtils;

public final class ParagraphSpkPeopleStateEntity {

    public static final class Companion {

        private Companion() {
        }

        public final void saveToFile(String fileId, int showSpkPeopleSwitch, int spkPeopleOpenState) {
            FileUtils
                    .saveContent(fileId + "SpkPeople", new Gson()
                    .toJson(new ParagraphSpkPeopleStateEntity(showSpkPeopleSwitch, spkPeopleOpenState)));
        }

        public final ParagraphSpkPeopleStateEntity readFromFile(String fileId) {
            ParagraphSpkPeopleStateEntity paragraphSpkPeopleStateEntity;
            // Must use the same suffix as saveToFile, or saved state is never found; the literal
            // matches SPK_PEOPLE.
            String content = FileUtils.readContent(fileId + "SpkPeople");
            if (content != null) {
                // Gson rebuilds the object without running this class's constructor, filling both
                // ints from the JSON and leaving 0 for any that are absent.
                paragraphSpkPeopleStateEntity = new Gson().fromJson(content, ParagraphSpkPeopleStateEntity.class);
            } else {
                paragraphSpkPeopleStateEntity = null;
            }
            return paragraphSpkPeopleStateEntity;
        }
    }

    public ParagraphSpkPeopleStateEntity(int showSpkPeopleSwitch, int spkPeopleOpenState) {
        this.showSpkPeopleSwitch = showSpkPeopleSwitch;
        this.spkPeopleOpenState = spkPeopleOpenState;
    }

    private int showSpkPeopleSwitch;

    private int spkPeopleOpenState;

    public static final String SPK_PEOPLE = "SpkPeople";

    public static final Companion Companion = new Companion();

    public final int getShowSpkPeopleSwitch() {
        return this.showSpkPeopleSwitch;
    }

    public final void setShowSpkPeopleSwitch(int showSpkPeopleSwitch) {
        this.showSpkPeopleSwitch = showSpkPeopleSwitch;
    }

    public final int getSpkPeopleOpenState() {
        return this.spkPeopleOpenState;
    }

    public final void setSpkPeopleOpenState(int spkPeopleOpenState) {
        this.spkPeopleOpenState = spkPeopleOpenState;
    }
}
