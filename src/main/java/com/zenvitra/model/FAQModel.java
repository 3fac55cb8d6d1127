/*
 * Holds an FAQ list of question-and-answer pairs; each pair is private and readable only through
 * its two getters.
 */
package com.zenvitra.model;

import java.util.List;

public class FAQModel {

    public List<FAQ> FAQ;

    public class FAQ
    {
        private String Question;
        private String Answer;

        public String getQuestion() {
            return Question;
        }

        public String getAnswer() {
            return Answer;
        }
    }
}
