// Stand-in for Minecraft's Level (Minecraft can't be had here): a game clock, the entities by id
// and the particles added, which it records for the reader instead of showing them.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;

public abstract class Level {
    private final Map<Integer, Entity> entities = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private long gameTime;

    /** getGameTime */
    public long m_46467_() {
        return gameTime;
    }

    /** addParticle */
    public void m_7106_(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new Particle(type, x, y, z, dx, dy, dz));
    }

    /** getEntity: null when no entity has that id. */
    public Entity m_6815_(int id) {
        return entities.get(id);
    }

    /** The host's part: an entity joins the level where it stands. */
    public void addEntity(Entity entity) {
        entity.setOldPos();
        entities.put(entity.m_19879_(), entity);
    }

    /** The host's part of a game tick: the clock advances and each entity starts its tick. */
    public void tick() {
        gameTime++;
        entities.values().forEach(Entity::setOldPos);
    }

    /** The particles added so far, oldest first; the reader may clear it. */
    public List<Particle> particles() {
        return particles;
    }

    public record Particle(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
    }
}
