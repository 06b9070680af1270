package stubserver;

public class SkillRoutes {
    public SkillRoutes(StubServer server) {
    }
}
