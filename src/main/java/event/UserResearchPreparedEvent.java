package event;

/** Posted once the prompt-AI user research is ready to run; the prompt-AI start view then switches to its research mode. */
public class UserResearchPreparedEvent {
}
