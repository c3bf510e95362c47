package unnamed;

/**
 * Told when the candidates that a project window section lists change.
 */
public interface CandidateListener extends BehaviorListener {
}
