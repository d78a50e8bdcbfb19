/*
 * Shows a fixed biography as an expandable list of four headings, each holding one block of text.
 * onCreateView builds groupList first, then createCollection maps each heading to its text through
 * loadChild. Both are handed to the adapter. A group-expand listener remembers the last opened
 * group, so opening another collapses it. onResume reports the screen view.
 */
package com.dorvidor.oshowisdom.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.dorvidor.oshowisdom.Activity.MainActivity;
import com.dorvidor.oshowisdom.Adapter.ExpandableListAdapter;
import com.dorvidor.oshowisdom.Common.MyApplication;
import com.dorvidor.oshowisdom.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BiographyFragment extends Fragment {

    private ExpandableListView expListView;
    /**
     * Headings in display order; createCollection loops over this list, so it must be built first.
     */
    List<String> groupList;
    /**
     * Scratch list set by loadChild and read right after by createCollection; each call replaces
     * it with a new list.
     */
    List<String> childList;
    /**
     * LinkedHashMap keeps the headings in the order of groupList when they are iterated.
     */
    Map<String, List<String>> biographyCollection;

    /**
     * Position of the group opened last; -1 means none has been opened yet.
     */
    private int lastExpandedPosition = -1;

    public static BiographyFragment newInstance() {
        return new BiographyFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_biography, container, false);
        // Hides the formatting bar and the search item owned by MainActivity for this page.
        MainActivity.ll_TextAndContentFormatting.setVisibility(View.GONE);
        MainActivity.searchItem.setVisible(false);


        // Order matters: createCollection loops over groupList, so calling it first would find the
        // list unset.
        createGroupList();

        createCollection();


        expListView = (ExpandableListView) rootView.findViewById(R.id.laptop_list);
        // The adapter gets the heading list together with the map keyed by those same strings.
        ExpandableListAdapter expListAdapter = new ExpandableListAdapter(
                getActivity(), groupList, biographyCollection);
        expListView.setAdapter(expListAdapter);


        // Keep only one group expanded at a time
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Example: with group 0 open, expanding group 2 collapses 0 and records 2.
                // Re-expanding the recorded group collapses nothing. A group the user closed stays
                // recorded, so the next expand calls collapseGroup on a group already closed,
                // which leaves it closed.
                if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
                    expListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });


        return rootView;
    }


    /**
     * These headings must match the names tested in createCollection exactly, including case.
     */
    private void createGroupList() {
        groupList = new ArrayList<String>();
        groupList.add("Life");
        groupList.add("Teachings");
        groupList.add("Ego and the mind");
        groupList.add("Meditation");
    }

    /**
     * Builds the heading-to-text map. The Life and Teachings texts carry paragraph tags while the
     * other two are plain text. Each text is put in a one-element array, so each heading gets
     * exactly one child.
     */
    private void createCollection() {
        // preparing models set data

        String life_Text = "<p>Osho:-  (11 Dec 1931 – 19 Jan 1990)</p>" +
                "<p> was a mystic, guru, and spiritual teacher, born in India. The international Rajneesh movement has continued after his death.</p>" +
                "<p>Osho continues to be published by over 200 publishers worldwide and in over 60 languages. His commune, now known as a meditation resort, is one of India’s main tourist attractions, and offers a wide range of meditations.</p>" +
                "<p>A professor of philosophy, he traveled throughout India in the 1960s as a public speaker. He was a critic of socialism,Mahatma Gandhi and institutionalized religions. He advocated a more open attitude towards human sexuality, earning him the sobriquet \"sex guru\" in the Indian and later international press, although this attitude became more acceptable with time. In 1970, Osho settled for a time in Bombay, initiating disciples known as \"neo-sannyasins\" and expanded his spiritual teaching and work. In his discourses, he gave his original understanding and views on the writings of many religious traditions, mystics, and philosophers from around the world. His intelligent discourse and charisma attracted a growing number of westerners.</p>" +
                "<p>He moved to Pune in 1974, where his disciples established a foundation and an ashram for his presence and work, where a variety of transformational tools could be offered to the visitors. Among those transformational tools, the ashram offered various original meditations that Osho developed for the modern man, many with an original musical score specifically designed to accompany each meditation. In addition, therapies derived from ancient and modern Western traditions including the Human Potential Movement were offered in the ashram to function as a cleansing tool before the subject began meditation.</p>";

        String teachings_Text = "<p>Osho's teachings, delivered through his discourses, were not presented in an academic setting, but interspersed with jokes and delivered with a rhetoric that many found spellbinding. The emphasis was not static but changed over time: Osho revelled in paradox and contradiction, making his work difficult to summarize. He delighted in engaging in behaviour that seemed entirely at odds with traditional images of enlightened individuals; his early lectures in particular were famous for their humor and their refusal to take anything seriously.</p> " +
                "<p>All such behaviour, however capricious and difficult to accept, was explained as \"a technique for transformation\" to push people \"beyond the mind.\" He spoke on major spiritual traditions including Jainism, Hinduism, Hassidism, Tantrism, Taoism, Christianity, Buddhism, on a variety of Eastern and Western mystics and on sacred scriptures such as the Upanishads and the Guru Granth Sahib.</p>" +
                "<p> The sociologist Lewis F. Carter saw his ideas as rooted in Hindu advaita, in which the human experiences of separateness, duality and temporality are held to be a kind of dance or play of cosmic consciousness in which everything is sacred, has absolute worth and is an end in itself. While his contemporary Jiddu Krishnamurti did not approve of Osho, there are clear similarities between their respective teachings.</p> ";
        String ego_Text = "According to Osho every human being is a Buddha with the capacity for enlightenment, capable of unconditional love and of responding rather than reacting to life, although the ego usually prevents this, identifying with social conditioning and creating false needs and conflicts and an illusory sense of identity that is nothing but a barrier of dreams. Otherwise man's innate being can flower in a move from the periphery to the centre.";
        String meditation_Text = "Osho presented meditation not just as a practice but as a state of awareness to be maintained in every moment, a total awareness that awakens the individual from the sleep of mechanical responses conditioned by beliefs and expectations. He employed Western psychotherapy in the preparatory stages of meditation to create awareness of mental and emotional patterns.";

        String[] oshoModels = {life_Text};
        String[] techingsModels = {teachings_Text};
        String[] egoModels = {ego_Text};
        String[] meditationModels = {meditation_Text};

        biographyCollection = new LinkedHashMap<String, List<String>>();

        // Each put stores the childList that the matching branch just built. A heading matching no
        // branch would reuse the previous heading's list; all four in groupList match.
        for (String group : groupList) {
            if (group.equals("Life")) {
                loadChild(oshoModels);
            } else if (group.equals("Teachings"))
                loadChild(techingsModels);
            else if (group.equals("Ego and the mind"))
                loadChild(egoModels);
            else if (group.equals("Meditation"))
                loadChild(meditationModels);

            biographyCollection.put(group, childList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen by name on each resume.
        MyApplication.getInstance().trackScreenView("BiographyFragment");
    }

    /**
     * Assigns a fresh list instead of clearing the old one, because the old one is already stored
     * in biographyCollection under the previous heading.
     */
    private void loadChild(String[] childModels) {
        childList = new ArrayList<String>();
        for (String model : childModels)
            childList.add(model);
    }


}
