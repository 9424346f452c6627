package com.dranonix.art.generator.manager;

import com.dranonix.art.generator.bean.config.dream.DreamGroup;
import com.dranonix.art.generator.bean.config.dream.DreamPromptItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The dream screen's prompt suggestions, from ProjectRepository's dream group: the draft prompts
 * in the splash flow, the normal prompts otherwise. shufflePrompts deals a new hand of
 * PROMPT_TAG_COUNT suggestions; getRandomPrompt picks one of the hand.
 */
public class AiDreamManager {
    /** How many suggestions the screen shows as tags at a time. */
    static final int PROMPT_TAG_COUNT = 3;

    private static final AiDreamManager INSTANCE = new AiDreamManager();

    private final Random random = new Random();
    private List<DreamPromptItem> hand = new ArrayList<>();

    public static AiDreamManager getInstance() {
        return INSTANCE;
    }

    private List<DreamPromptItem> allPrompts(boolean fromSplash) {
        DreamGroup group = ProjectRepository.getInstance().getDreamGroup();
        if (group == null) {
            return new ArrayList<>();
        }
        return fromSplash ? group.getDraftPrompts() : group.getNormalPrompts();
    }

    public synchronized void shufflePrompts(boolean fromSplash) {
        List<DreamPromptItem> prompts = allPrompts(fromSplash);
        Collections.shuffle(prompts, random);
        hand = new ArrayList<>(prompts.subList(0, Math.min(PROMPT_TAG_COUNT, prompts.size())));
    }

    /** The current hand; dealt first when empty. */
    public synchronized List<DreamPromptItem> getPromptList(boolean fromSplash) {
        if (hand.isEmpty()) {
            shufflePrompts(fromSplash);
        }
        return new ArrayList<>(hand);
    }

    /** One prompt of the current hand, or null when there is none. */
    public synchronized DreamPromptItem getRandomPrompt() {
        return hand.isEmpty() ? null : hand.get(random.nextInt(hand.size()));
    }
}
